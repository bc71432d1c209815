/*
 * Sends requests through HttpManager's Retrofit instances to a local MockWebServer and checks
 * which ResponseObserver callback each kind of reply ends in. call() gives every request the same
 * reply, subscribes through RxSchedulers.observableIO2Main() and then idles the Robolectric main
 * looper until a callback has written its outcome string. The download test watches DownloadFile
 * events on EventBus, and the last test writes a ParamsTool body into a buffer.
 */
package com.cyleto.common.https

import android.app.Application
import android.os.Looper
import com.cyleto.common.base.BaseResponse
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import io.reactivex.Observable
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming

/** The path every screen's request takes: HttpManager's Retrofit, the converter, RxSchedulers, ResponseObserver. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestPathTest {

    class Room(val id: Int, val name: String)

    interface Api {
        @FormUrlEncoded
        @POST("room")
        fun room(@Field("id") id: String): Observable<BaseResponse<Room>>

        @Streaming
        @GET("app.apk")
        fun apk(): Observable<ResponseBody>
    }

    class Progress {
        /**
         * EventBus's default posting mode calls the subscriber on whichever thread posts the
         * event, so adds may come from outside the test thread while it reads the list.
         */
        val seen = java.util.concurrent.CopyOnWriteArrayList<DownloadFile>()

        @Subscribe
        fun on(event: DownloadFile) {
            seen.add(event)
        }
    }

    private val server = MockWebServer()

    @Before
    fun start() = server.start()

    @After
    fun stop() = server.shutdown()

    /** Sends one request and returns the callback it ended in, with what that callback got. */
    private fun call(reply: MockResponse, waitMs: Long = 10_000): String {
        // Every request gets the same reply, so a retry on a dropped connection fails the same way.
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = reply
        })
        // Only the observer's callbacks write this, and they run on the main looper, which
        // Robolectric advances only when the loop below idles it.
        var outcome = ""
        HttpManager.getInstance().getRetrofitService(server.url("/").toString(), Api::class.java)
            .room("7")
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : ResponseObserver<Room>() {
                override fun onSuccess(result: Room?) { outcome = "success ${result?.id} ${result?.name}" }
                override fun onNotPaySuccess(result: Room?) { outcome = "notPay ${result?.id}" }
                override fun onFailure(errorMsg: String) { outcome = "failure $errorMsg" }
            })
        val end = System.currentTimeMillis() + waitMs
        // Polls every 10 ms until a callback has fired or waitMs has passed; on timeout the empty
        // string is returned and fails the caller's assertion.
        while (outcome.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return outcome
    }

    private fun json(body: String) = MockResponse().setBody(body)

    @Test
    fun successHandsOnTheDataAndTheFormFields() {
        assertEquals("success 7 大床房", call(json("""{"code":200,"msg":"ok","data":{"id":7,"name":"大床房"}}""")))
        val request = server.takeRequest()
        assertEquals("/room", request.path)
        // @Field("id") with "7" gives the form-encoded body id=7, posted to /room.
        assertEquals("id=7", request.body.readUtf8())
    }

    @Test
    fun placedOrderWithoutPaymentGoesToNotPaySuccess() {
        assertEquals("notPay 9", call(json("""{"code":201,"msg":"","data":{"id":9,"name":"x"}}""")))
    }

    @Test
    fun failureGivesTheServersMessageWhateverShapeItsDataHas() {
        // With code 400 or 401, msg reaches onFailure whether data is an empty string or an empty
        // array.
        assertEquals("failure 房间已满", call(json("""{"code":400,"msg":"房间已满","data":""}""")))
        assertEquals("failure 未登录", call(json("""{"code":401,"msg":"未登录","data":[]}""")))
    }

    @Test
    fun droppedConnectionAndUnreadableReplyEndInOnError() {
        val dropped = call(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        assertEquals("failure 网络请求失败，请稍后重试", dropped)
        assertEquals("failure 网络请求失败，请稍后重试", call(json("<html>502</html>")))
    }

    @Test
    fun aServerThatNeverAnswersFailsAfterTwentySeconds() {
        val start = System.currentTimeMillis()
        // A waitMs of 30 s lets the loop outlast the client's wait for a reply, and the failure
        // must come no sooner than 20 s after the call.
        assertEquals("failure 网络请求失败，请稍后重试", call(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE), 30_000))
        assertTrue(System.currentTimeMillis() - start >= 20_000)
    }

    @Test
    fun aDownloadWithoutALengthEndsAtAHundredPercent() {
        // A chunked body (3000 bytes in 500-byte chunks) carries no Content-Length, so the total
        // size is unknown while it is read.
        server.enqueue(MockResponse().setChunkedBody("x".repeat(3000), 500))
        val progress = Progress()
        EventBus.getDefault().register(progress)
        HttpManager.getInstance().getRetrofitService4Download(server.url("/").toString(), Api::class.java)
            .apk().blockingFirst().bytes()
        EventBus.getDefault().unregister(progress)
        // Even with no known length, the last event seen is End at 100.
        assertEquals(DownloadFile.DownLoadStatus.End, progress.seen.last().mType)
        assertEquals(100, progress.seen.last().mProgress)
    }

    @Test
    fun formPairsAreJoinedByAmpersands() {
        val params = ParamsTool().apply { addParams("a", "1"); addParams("b", "2") }
        val body = okio.Buffer().also { params.requestBodyMap().writeTo(it) }.readUtf8()
        // The order of the pairs is not fixed, so they are compared as a set, and a leading ? is
        // stripped if present.
        assertEquals(setOf("a=1", "b=2"), body.removePrefix("?").split("&").toSet())
    }
}
