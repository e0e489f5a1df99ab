/*
 * Starts a separate helper Activity so code without its own Activity can launch an Intent or
 * IntentSender for a result. Create stores a creation callback in a static map under a random id
 * and passes that id as an intent extra; onStart looks it up, runs it with the new instance and
 * removes it. The callbacks from StartForResult and StartIntentSenderForResult register a result
 * listener, start the target, and finish the proxy once the result is forwarded. If no result
 * arrived, onDestroy sends a cancelled result with request code -1.
 */
package com.privazo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.stansassets.core.interfaces.AN_ActivityCreateCallback;
import com.stansassets.core.interfaces.AN_ActivityResultCallback;
import com.stansassets.core.utility.AN_Logger;
import com.stansassets.core.utility.AN_UnityBridge;
import com.stansassets.core.utility.SA_IdFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class ProxyActivity extends Activity implements IProxyActivity{

    /**
     * Request code for IntentSender launches; the listener also accepts -1, the code onDestroy
     * uses for its forced cancel.
     */
    private static final int INTENT_SENDER_REQUEST_CODE = 5;
    private static final String TAG = "ml-proxy-activity";
    /**
     * Pending creation callbacks keyed by random id. The map is static so an entry outlives the
     * launching call until the new instance starts, and onStart removes it.
     */
    private static HashMap<String, AN_ActivityCreateCallback> m_callbacks = new HashMap<String, AN_ActivityCreateCallback>();

    /**
     * Per-instance listeners, fed by onActivityResult, or by onDestroy when no result came.
     */
    private ArrayList<AN_ActivityResultCallback> m_activityResultCallbacks = new ArrayList<>();
    private static final String CALLBACK_ID = "CALLBACK_ID";
    /**
     * Set by the first real result so onDestroy does not send a second, cancelled one.
     */
    private boolean m_onActivityResultReceived = false;

    //--------------------------------------
    //  INITIALIZE
    //--------------------------------------

    public static void Create(AN_ActivityCreateCallback<ProxyActivity> callback) {
        AN_Logger.Log("Create");
        Intent activityIntent = new Intent(AN_UnityBridge.currentActivity, ProxyActivity.class);
        String callbackId = SA_IdFactory.RandomString();
        activityIntent.putExtra(CALLBACK_ID, callbackId);
        // Stored before startActivity so the entry already exists when onStart reads it.
        m_callbacks.put(callbackId, callback);
        AN_UnityBridge.currentActivity.startActivity(activityIntent);
    }

    public static void StartIntentSenderForResult(final IntentSender intentSender, final AN_ActivityResultCallback result) {
        AN_Logger.Log("StartIntentSenderForResult");
        Create(new AN_ActivityCreateCallback<ProxyActivity>() {
            @Override
            public void OnCreate(final ProxyActivity activity) {
                AN_Logger.Log( "StartIntentSenderForResult Create");
                activity.AddActivityResultListener(new AN_ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        AN_Logger.Log("StartIntentSenderForResult Create AddActivityResultListener request " + requestCode + " result " + resultCode);
                        // Results with other request codes are ignored and the proxy stays open;
                        // -1 lets the forced cancel from onDestroy reach the caller.
                        if(requestCode == INTENT_SENDER_REQUEST_CODE || requestCode == -1) {
                            AN_Logger.Log( "StartIntentSenderForResult Create onActivityResult "+ resultCode );
                            result.onActivityResult(requestCode, resultCode, data);
                            activity.finish();
                        }
                    }
                });

                try {
                    AN_Logger.Log( "StartIntentSenderForResult startIntentSenderForResult" );
                    activity.startIntentSenderForResult(intentSender, INTENT_SENDER_REQUEST_CODE, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "StartIntentSenderForResult IntentSender.SendIntentException " + e.toString() );
                    e.printStackTrace();
                    // On a failed launch the proxy feeds itself a cancelled result, which the
                    // listener above forwards, so the caller still gets a reply.
                    activity.onActivityResult(INTENT_SENDER_REQUEST_CODE, Activity.RESULT_CANCELED, null);
                    activity.finish();
                }
            }
        });
    }

    public static void StartForResult(final Intent intent, final AN_ActivityResultCallback result) {
        AN_Logger.Log( "StartForResult" );
        Create(new AN_ActivityCreateCallback<ProxyActivity>() {
            @Override
            public void OnCreate(final ProxyActivity activity) {
                activity.AddActivityResultListener(new AN_ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // There is no request-code filter here, so any result, including the -1
                        // cancel from onDestroy, is forwarded and finishes the proxy.
                        result.onActivityResult(requestCode, resultCode, data);
                        activity.finish();
                    }
                });

                // Request code 1 is fixed, and the listener above forwards whatever code comes
                // back.
                activity.startActivityForResult(intent, 1);
            }
        });
    }



    //--------------------------------------
    //  Activity Delegate
    //--------------------------------------


    @Override
    protected void onStart() {
        super.onStart();
        AN_Logger.Log( "ML_ProxyActivity onStart");
        String callbackId = getIntent().getStringExtra(CALLBACK_ID);
        // An id that is not in the map, as on a later onStart after the callback has run and been
        // removed, makes the proxy finish itself.
        if(m_callbacks.containsKey(callbackId)) {
            // The callback gets this instance so it can register listeners and start the target
            // before its entry is removed.
            m_callbacks.get(callbackId).OnCreate(this);
            m_callbacks.remove(callbackId);
        } else {
            AN_Logger.Log( "ML_ProxyActivity onStart callback was already fired, activity will be finished");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before forwarding so that onDestroy knows a result was delivered.
        m_onActivityResultReceived = true;

        //send callback
        for (AN_ActivityResultCallback lnr : m_activityResultCallbacks) {
            lnr.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AN_Logger.Log( "ML_ProxyActivity::onDestroy");

        // Covers destruction without any result, for example when onStart finishes the proxy;
        // listeners get request code -1, RESULT_CANCELED and null data.
        if(!m_onActivityResultReceived) {
            AN_Logger.Log( "We have onDestroy before we got a chance to send something. Force send empty results ");
             for (AN_ActivityResultCallback lnr : m_activityResultCallbacks) {
                lnr.onActivityResult(-1, Activity.RESULT_CANCELED, null);
            }
        }
    }
    //--------------------------------------
    //  IProxyActivity Delegate
    //--------------------------------------

    @Override
    public void AddActivityResultListener(AN_ActivityResultCallback callback) {
        // Listeners are never removed, so they last as long as this instance.
        m_activityResultCallbacks.add(callback);
    }
}
