// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2): the headless fragment
// that sends permission requests and hands each result to the one who asked.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class RxPermissionsFragment extends Fragment {
    interface Result {
        void onResult(boolean allGranted);
    }

    private final SparseArray<Result> pending = new SparseArray<>();
    /**
     * Each request gets its own code, counting up from 42; the library always sends 42 and matches
     * results by permission name.
     */
    private int nextCode = 42;

    void request(String[] permissions, Result result) {
        int code = nextCode++;
        pending.put(code, result);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Result result = pending.get(requestCode);
        if (result == null) {
            return;
        }
        pending.remove(requestCode);
        boolean all = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        result.onResult(all);
    }
}
