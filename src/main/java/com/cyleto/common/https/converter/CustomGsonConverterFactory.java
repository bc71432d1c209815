package com.cyleto.common.https.converter;

import com.cyleto.common.https.observers.ResponseObserver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads reply bodies with Gson. When a reply's code is neither success code of ResponseObserver,
 * its "data" is left out before mapping, because failed replies carry a data of any shape
 * (often "" or []) that need not fit the declared data type; the observer then gets msg.
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            try {
                JsonElement json = JsonParser.parseString(body.string());
                if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    if (object.has("code") && object.get("code").isJsonPrimitive()) {
                        int code = object.get("code").getAsInt();
                        if (code != ResponseObserver.CODE_SUCCESS && code != ResponseObserver.CODE_NOT_PAY_SUCCESS) {
                            object.remove("data");
                        }
                    }
                }
                return adapter.fromJsonTree(json);
            } finally {
                body.close();
            }
        };
    }
}
