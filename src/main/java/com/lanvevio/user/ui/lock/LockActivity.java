/*
 * Screen that drives a door lock SDK through six buttons. Button one starts the SDK and registers
 * callbacks: once notifications are registered it fetches admin data into bean, and the describe
 * callback stores the device's dmac and name. Buttons two to five set currentAction and then send
 * a lock command built from bean's admin code, plus the key for button five. When the lock later
 * reports success, onNotifyDataSuccess reads currentAction to choose a network follow-up, so
 * button one must run and bean must arrive first.
 */
package com.lanvevio.user.ui.lock;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.norlafen.lock.OneKeyLoacV23;
import com.norlafen.lock.OneKeyLock;
import com.norlafen.lock.bean.AdminBean;
import com.lanvevio.user.R;
import com.lanvevio.user.utils.ToastUtil;
import com.cyleto.common.base.BaseActivity;
import com.cyleto.common.utils.GsonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LockActivity extends BaseActivity implements OneKeyLoacV23.OnNotifyDataCallBack {
    Button button1, button2, button3, button4, button5, button6;
    TextView passText;
    private AdminBean.DataBean bean;

    /**
     * Filled by the describe callback set in debugOpenDoor; it stays empty until then and is sent
     * as it is to the network calls.
     */
    String dmac = "";
    String dname = "";
    OneKeyLoacV23 onLock = OneKeyLoacV23.getInstance();
    /**
     * Last command asked for: 1 add device, 2 clock sync, 3 open door, 4 temporary password. It is
     * set before the bean null check, so a tap without admin data still changes which follow-up a
     * later notification triggers.
     */
    int currentAction = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        passText = findViewById(R.id.pass);

        button1.setOnClickListener(v -> debugOpenDoor());
        button2.setOnClickListener(v -> {
            currentAction = 1;
            if (bean == null) return;
            String mcode = bean.getMcode();
            int[] addr = {0xff, 0xff, 0xff, 0xff, 0xff, 0xff};
            // The first six characters of the admin code become their char values as ints; a code
            // shorter than six throws StringIndexOutOfBoundsException.
            int code[] = {mcode.charAt(0), mcode.charAt(1), mcode.charAt(2), mcode.charAt(3), mcode.charAt(4),
                    mcode.charAt(5)};
            OneKeyLoacV23.getInstance().addDevice(addr, code);
        });
        button3.setOnClickListener(v -> {
            currentAction = 2;
            if (bean == null) return;
            String mcode = bean.getMcode();
            int[] key = {mcode.charAt(0), mcode.charAt(1), mcode.charAt(2), mcode.charAt(3), mcode.charAt(4),
                    mcode.charAt(5),};
            onLock.syncClock(key);
        });
        button4.setOnClickListener(v -> {
            currentAction = 3;
            if (bean == null) return;
            String mcode = bean.getMcode();
            int[] key = {mcode.charAt(0), mcode.charAt(1), mcode.charAt(2), mcode.charAt(3), mcode.charAt(4),
                    mcode.charAt(5)};
            onLock.openDoor(key);
        });

        button5.setOnClickListener(v -> {
            currentAction = 4;
            if (bean == null) return;
            String mcode = bean.getMcode();
            String mkey = bean.getMkey();
            // Eleven values: the six admin-code chars, then the first ten hex digits of the key
            // read in pairs. For example, a key starting "0A1B" gives 10 and 27. A key shorter
            // than ten characters or with a non-hex digit throws.
            int[] key = {mcode.charAt(0), mcode.charAt(1), mcode.charAt(2), mcode.charAt(3), mcode.charAt(4),
                    mcode.charAt(5), Integer.parseInt(mkey.substring(0, 2), 16),
                    Integer.parseInt(mkey.substring(2, 4), 16), Integer.parseInt(mkey.substring(4, 6), 16),
                    Integer.parseInt(mkey.substring(6, 8), 16), Integer.parseInt(mkey.substring(8, 10), 16)};
            Log.e("LockActivity", "生成临时看房密码");
            onLock.createShoteTimePass(key);
        });
        button6.setOnClickListener(v -> {
            // Asks for a check-in password for the stored dmac; the result or a failure text is
            // written to passText.
            connectCheckInPass();
        });

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    protected void initData() {

    }

    /**
     * Called from onNotifyDataSuccess after a temporary-password command succeeds; it shows the
     * returned password or a failure text in passText.
     */
    private void connectShoteTimePass() {
        OneKeyLock.connectShoteTimePass(dmac, new OneKeyLock.OnOneKeyOpenListener() {
            @Override
            public void success(Object data) {
                // data is cast to String, so the listener must deliver a string here.
                passText.setText("临时密码" + (String) data);
            }

            @Override
            public void fail(String msg) {
                passText.setText("请求失败");
            }
        });
    }

    private void connectCheckInPass() {
        Map<String, Object> map = new HashMap<>();
        map.put("dmac", dmac);
        map.put("rstart", "2020-10-28 01:00:00");
        map.put("rend", "2021-10-30 01:00:00");
        Log.e("LockActivity", "发送的参数  " + GsonUtil.bean2Json(map));
        OneKeyLock.connectCheckInPass(dmac, new OneKeyLock.OnOneKeyOpenListener() {
            @Override
            public void success(Object data) {
                passText.setText("入住密码" + (String) data);
            }

            @Override
            public void fail(String msg) {
                passText.setText("请求失败");
            }
        });
    }

    /**
     * Each call runs init again and registers the status, describe and data callbacks again, the
     * last one being this activity.
     */
    private void debugOpenDoor() {
        onLock.init(getApplication(), "D9:D1:B0:E4:89:92");
        onLock.setOnNotifyRegisted(new OneKeyLoacV23.OnStatusCallBack() {
            @Override
            public void onNotifyRegisterSuccess() {
                // 获取管理员
                OneKeyLock.connectAdminPass(dmac, new OneKeyLock.OnOneKeyOpenListener() {
                    @Override
                    public void success(Object data) {
                        LockActivity.this.runOnUiThread(() -> ToastUtil.showInBottom(LockActivity.this, "获取管理员成功"));
                        // Stored straight from the callback; the command buttons read it later and
                        // skip their command while it is null.
                        bean = (AdminBean.DataBean) data;
                    }

                    @Override
                    public void fail(String msg) {
                        LockActivity.this.runOnUiThread(() -> ToastUtil.showInBottom(LockActivity.this, "添加设备失败"));
                    }
                });
            }
        });
        onLock.setOnDescribeCallBack((dmac, dName) -> {
            // The lambda's dmac parameter hides the field, so this is needed for the assignment to
            // reach the field.
            this.dmac = dmac;
            this.dname = dName;
        });
        onLock.setOnNotifyDataCallBack(this);
    }

    /**
     * Runs after an add-device command succeeds; it sends dmac, dname and bean's admin code and
     * key as one JSON string, so bean must not be null here.
     */
    private void addDeviceOnNet() {
        Map<String, Object> map = new HashMap<>();
        map.put("dmac", dmac);
        map.put("dname", dname);
        map.put("mcode", bean.getMcode()); // 管理员密码
        map.put("mkey", bean.getMkey()); // 秘钥
        String reqParams = GsonUtil.bean2Json(map);
        OneKeyLock.connectAddDeviceNet(reqParams, new OneKeyLock.OnOneKeyOpenListener() {
            @Override
            public void success(Object data) {
                Log.e("LockActivity", (String) data);
                try {
                    // Only an isSuccess of 1 shows the success toast. Other values show nothing,
                    // and text that won't parse only prints a stack trace.
                    if (new JSONObject((String) data).getInt("isSuccess") == 1) {
                        LockActivity.this.runOnUiThread(() -> ToastUtil.showInBottom(LockActivity.this, "添加锁（网络）成功"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
                Log.e("LockActivity", msg);
                LockActivity.this.runOnUiThread(() -> ToastUtil.showInBottom(LockActivity.this, "添加锁（网络）失败"));
            }
        });
    }

    @Override
    public void onNotifyDataSuccess(byte[] value) {
        // value must hold at least four bytes, and five when value[3] is not zero, or the indexing
        // below throws.
        Log.e(LockActivity.class.getName(), Arrays.toString(value));
        // The follow-up runs only when the lock reports success (value[3] == 0).
        switch (value[3] == 0 ? currentAction : 0) {
            case 1:   //添加设备到网络
                addDeviceOnNet();
                break;
            // Clock sync and open door have no network follow-up.
            case 2:
                break;
            case 3:

                break;
            case 4:  //生成临时密码到网络
                connectShoteTimePass();
                break;
        }
        // The status toast is chosen apart from the follow-up: success when value[3] is 0,
        // otherwise by value[4]. A value[4] other than the two checked codes shows no toast.
        if (value[3] == 0) {
            Log.e(LockActivity.class.getName(), "操作成功");
            runOnUiThread(() -> ToastUtil.showInBottom(this, "操作成功"));
        } else if (value[4] == (byte) 0xff) {
            Log.e(LockActivity.class.getName(), "操作失败");
            runOnUiThread(() -> ToastUtil.showInBottom(this, "操作失败"));
        } else if (value[4] == (byte) 0xfe) {
            Log.e(LockActivity.class.getName(), "管理员code错误");
            runOnUiThread(() -> ToastUtil.showInBottom(this, "管理员code错误"));
        }
    }

    @Override
    protected boolean getHasTitle() {
        return false;
    }
}
