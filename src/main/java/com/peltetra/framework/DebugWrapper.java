/*
 * A single shared debug login plugin: it asks for a user name, either typed into a dialog or
 * picked from a spinner of remembered names, then requests an access token through UserWrapper and
 * records login state, user type and user ID from the server reply. initSDK must run first,
 * because it stores the Context that every dialog, preference read and resource lookup uses, and
 * it registers activity callbacks that only log. userLogin picks the dialog by checking whether
 * the "rsdkdebug_userinfo" preferences hold a "usernames" JSON array. A successful token reply may
 * append the typed name to that array, so the next login offers the history dialog.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.peltetra.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class DebugWrapper {
  private final String SDK_VERSION = "1.0.0"; // SDK版本

  private final String PLUGIN_VERSION = "2.0.01.0.0"; // 插件版本
  private final String PLUGIN_ID = "0000"; // 插件 ID

  /**
   * Returned by getPluginName for every pay channel, and the starting value of r_sdkserver_name
   * sent with each token request.
   */
  private final String SDK_SERVER_NAME = "debug"; // 插件名称

  /**
   * Created on the first getInstance call, so every caller shares one set of login fields and
   * dialogs.
   */
  private static DebugWrapper mInstance = null;

  private final static String LOG_TAG = "DebugWrapper";

  private boolean mDebug = false;

  /**
   * Set only by the first initSDK call; until then getResourceId, the dialogs and userLogin have
   * no Context to use.
   */
  private Context mContext = null;

  private boolean isLogined = false;

  private boolean isInited = false;

  private String sUid = "";
  private String userIDPrefix = "";

  private String userType = "";

  private InterfaceUser mUserAdapter = null;
  private InterfaceIAP mIAPAdapter = null;

  // =============================================================================
  // 用戶中心登录相关参数
  // =============================================================================
  // 登录渠道

  private String r_sdkserver_name = SDK_SERVER_NAME;

  /**
   * These values go to UserWrapper.getAccessTokenInfo in this order; each login button clears
   * r_token and sets r_pid and r_nickname to the chosen name, while r_userType starts as "1".
   */
  private String r_token = "";
  private String r_refresh_token = "";
  private String r_pid = "";
  private String r_nickname = "";
  private String r_userType = "1";
  private String r_customData = "";
  private String r_login_time = "";
  private String r_sign = "";
  private String r_platform_sdk_data = "";
  private String r_ext1 = "";
  private String r_ext2 = "";
  private String r_ext3 = "";
  private String pwd = "";
  /**
   * True after showUserDialog opens, follows the checkbox, and is cleared by the history dialog
   * and after a successful save, so only names typed into the input dialog are stored.
   */
  private boolean isSaveUsername = false;
  /**
   * The last typed or selected name, read by both login buttons and by the save step in
   * getAccessToken.
   */
  private String name = "";
  private EditText editTextLogin;
  private EditText editTextPwd;
  private LinearLayout dialogLayout;

  private DialogInterface.OnDismissListener mOnDismissListener;
  private DialogInterface.OnShowListener mOnShowListener;

  private Dialog dialog;

  private ILoginCallback listeneruser = null;

  /**
   * This flag, not isLogined, is what isLogined() and setLogined read and write.
   */
  public boolean isLoginedDebug = false;

  public String sUidDebug = "";

  /**
   * Set on a successful token reply and reported by isHideToolBar.
   */
  public boolean isHideToolbar = false;

  /**
   * Packs the r_ fields into a parameter table, sends it with UserWrapper.getAccessToken, and
   * answers the listener from the HTTP callback. A network error or an unparseable reply gives
   * onFailed with code 5. A parsed reply updates prefix, type and ID, then gives onSuccessed with
   * code 2.
   */
  private void getAccessToken(final ILoginCallback listener) {
    LogD("getAccessToken() invoked!");
    Hashtable<String, String> getAccessTokenParams =
        UserWrapper.getAccessTokenInfo(r_sdkserver_name, r_token, r_refresh_token,
            r_pid, r_nickname, r_userType, r_customData, r_login_time, r_sign,
            r_platform_sdk_data, r_ext1, r_ext2, r_ext3);
    LogD("getAccessTokenParams:" + getAccessTokenParams.toString());
    UserWrapper.getAccessToken(mContext, getAccessTokenParams,
        new SdkHttpListener() {

          @Override
          public void onError() {
            isLogined = false;
            isLoginedDebug = false;
            // The listener is called without a null check, so callers must pass one.
            listener.onFailed(5,
                "getAccessToken onError");
          }

          @Override
          public void onResponse(String response) {
            LogD("getAccessToken response:" + response);
            LoginCallbackDataInfo info =
                UserWrapper.handlerLoginDataFromServer(response);
            if (info != null) {
              isLoginedDebug = true;
              isHideToolbar = true;
              setUserIDPrefix(info.pid_prefix);
              userType = info.user_type;
              sUidDebug = info.pid;
              // Success is reported before the name is saved, so nothing in the save step changes
              // what the listener sees.
              listener.onSuccessed(2,
                  info.toString());

              // Appends name to the stored array unless it is already there. For example, stored
              // ["a"] with name "b" becomes ["a","b"]. With name "a" the loop returns early, so
              // nothing is written and isSaveUsername stays true.
              if (isSaveUsername) {
                SharedPreferences sharedPreData =
                    mContext.getSharedPreferences("rsdkdebug_userinfo",
                        Context.MODE_PRIVATE);
                String usernames =
                    sharedPreData.getString("usernames", "");
                JSONArray jArray = null;
                // No history yet, so the array starts with this one name.
                if (TextUtils.isEmpty(usernames)) {
                  jArray = new JSONArray();
                  jArray.put(name);
                } else {
                  try {
                    jArray = new JSONArray(usernames);
                    for (int i = 0; i < jArray.length(); i++) {
                      if (name.equals(jArray.getString(i))) {
                        return;
                      }
                    }
                    jArray.put(name);
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }


                SharedPreferences.Editor sharedPreDataEditor = sharedPreData.edit();
                sharedPreDataEditor.putString("usernames",
                    jArray.toString());
                // commit writes synchronously; clearing the flag keeps a later history-dialog
                // login from saving the name again.
                sharedPreDataEditor.commit();
                isSaveUsername = false;
              }
            } else {
              isLogined = false;
              listener.onFailed(5,
                  "getAccessToken error");
            }
          }
        });
  }

  /**
   * Lazy creation with no locking; calls are expected from one thread.
   */
  public static DebugWrapper getInstance() {
    if (mInstance == null) {
      mInstance = new DebugWrapper();
    }
    return mInstance;
  }

  /**
   * If Log.d itself throws, the message is logged again at error level with that exception.
   */
  protected void LogD(String msg) {
    try {
      Log.d(LOG_TAG, msg);
    } catch (Exception e) {
      LogE(msg, e);
    }
  }

  protected void LogE(String msg, Exception e) {
    if (e == null) {
      Log.e(LOG_TAG, msg);
    } else {
      Log.e(LOG_TAG, msg, e);
    }
  }

  public String getLoginUserType() {
    return userType;
  }

  public String getPluginId() {
    return PLUGIN_ID;
  }

  public String getPluginId(String className) {

    return PluginWrapper.getSuportPluginId(className);
  }

  public String getPluginName(String payChannel) {
    LogD("getPluginName invokeddebug");
    return SDK_SERVER_NAME;
  }

  public String getPluginVersion() {
    return PLUGIN_VERSION;
  }

  /**
   * Looks the name up in this app's package; Resources.getIdentifier returns 0 when no such
   * resource exists.
   */
  public int getResourceId(String resName, String ext) {
    Resources resources = this.mContext.getResources();

    return resources.getIdentifier(resName, ext,
        this.mContext.getPackageName());
  }

  /**
   * 获取 SDK服务器名称
   * 
   * @return sdk_server
   */
  public String getSDKServerName() {
    return SDK_SERVER_NAME;
  }

  public String getSDKVersion() {
    return SDK_VERSION;
  }

  public String getUserID() {
    return sUidDebug;
  }

  public String getUserIDPrefix() {
    return userIDPrefix;
  }

  /**
   * Plain concatenation: prefix "dbg_" and ID "42" give "dbg_42".
   */
  public String getUserIDWithPrefix() {
    return getUserIDPrefix() + getUserID();
  }

  /**
   * The adapter is stored before the isInited check, so a later call can still register the other
   * kind (user or IAP) while the rest runs only once; the method always returns true.
   */
  public boolean initSDK(Context context,
      Hashtable<String, String> initParams, Object callback,
      final ILoginCallback listener) {

    if (callback instanceof InterfaceUser) {

      mUserAdapter = (InterfaceUser) callback;
    } else if (callback instanceof InterfaceIAP) {

      mIAPAdapter = (InterfaceIAP) callback;
    }
    if (isInited) {
      return isInited;
    }
    isInited = true;

    mContext = context;
    listeneruser = listener;
    setActivityCallback();
    // Reports init success 500 ms later on the main thread rather than synchronously inside this
    // call.
    final Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        // Its only task: the timer's thread ends with it.
        timer.cancel();
        PluginWrapper.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // mUserAdapter is read when the timer fires, so a user adapter registered by another
            // initSDK call within those 500 ms still triggers success; an IAP-only setup gets no
            // callback.
            if (listener != null && mUserAdapter != null) {
              listener.onSuccessed(0, "init success");
            }
          }
        });
      }
    }, 500);

    return isInited;
  }

  public boolean isHideToolBar() {
    return isHideToolbar;
  }

  public boolean isInited() {
    return isInited;
  }

  public boolean isLogined() {
    return isLoginedDebug;
  }

  /**
   * Returns false when there is no active network or when the lookup throws.
   */
  public boolean networkReachable(Context context) {
    boolean bisConnFlag = false;
    try {
      ConnectivityManager conManager =
          (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo network = conManager.getActiveNetworkInfo();
      if (network != null) {
        bisConnFlag = network.isAvailable();
      }
    } catch (Exception e) {
      Log.e("getActiveNetworkInfo", e.getMessage());
      e.printStackTrace();
    }

    return bisConnFlag;
  }

  /**
   * Registers handlers that only log; configuration changes and saved instance state are ignored.
   */
  protected void setActivityCallback() {

    PluginWrapper.setActivityCallback(new IActivityCallback() {
      @Override
      public void onActivityResult(int requestCode, int resultCode,
          Intent data) {
        LogD("onActivityResult invoked!");
      }

      @Override
      public void onBackPressed() {
        LogD("onBackPressed invoked!");
      }

      @Override
      public void onConfigurationChanged(Configuration newConfig) {
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
        LogD("onCreate invoked:" + savedInstanceState);
      }

      @Override
      public void onDestroy() {
        LogD("onDestroy invoked!");
      }

      @Override
      public void onNewIntent(Intent intent) {
        LogD("onNewIntent invoked:" + intent);
      }

      @Override
      public void onPause() {
        LogD("onPause invoked!");
      }

      @Override
      public void onRestart() {
        LogD("onRestart invoked!");
      }

      @Override
      public void onResume() {
        LogD("onResume invoked!");
      }

      @Override
      public void onSaveInstanceState(Bundle outState) {
      }

      @Override
      public void onStart() {
        LogD("onStart invoked!");
      }

      @Override
      public void onStop() {
        LogD("onStop invoked!");
      }

      @Override
      public void onWindowFocusChanged(boolean hasFocus) {
        LogD("onWindowFocusChanged invoked:" + hasFocus);
      }

    });
  }

  public void setLogined(boolean logined) {
    isLoginedDebug = logined;
  }

  public void setUserIDPrefix(String prefix) {
    userIDPrefix = prefix;
  }

  /**
   * Builds the input dialog in code with the stored Context. It creates views and shows a dialog,
   * so it must run on the main thread, as userLogin ensures.
   */
  public void showUserDialog(final ILoginCallback listener) {
    isSaveUsername = true;
    editTextLogin = new EditText(mContext);
    editTextPwd = new EditText(mContext);
    editTextLogin.setHint("User Name");
    editTextPwd.setHint("Password");
    editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT
        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    editTextLogin.setHorizontallyScrolling(true);
    this.dialogLayout = new LinearLayout(mContext);
    this.dialogLayout.setOrientation(LinearLayout.VERTICAL);
    CheckBox checkBox = new CheckBox(mContext);
    checkBox.setText("记住账号");
    // Starts checked to match isSaveUsername being set to true above.
    checkBox.setChecked(true);
    checkBox
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton buttonView,
              boolean isChecked) {
            isSaveUsername = isChecked;
          }
        });
    LinearLayout.LayoutParams lpParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    // LayoutParams margins are in pixels, so the spacing varies with screen density.
    lpParams.setMargins(30, 30, 30, 0);
    this.dialogLayout.addView(editTextLogin, lpParams);
    this.dialogLayout.addView(editTextPwd, lpParams);
    this.dialogLayout.addView(checkBox, lpParams);
    dialog = new AlertDialog.Builder(mContext).create();
    ((AlertDialog) dialog).setView(this.dialogLayout);
    dialog.setTitle("Login");
    ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE,
        "取消", new DialogInterface.OnClickListener() {
          public void onClick(
              final DialogInterface dialogInterface, int i) {
            // Cancelling reports code 6 and makes no token request.
            isLoginedDebug = false;
            listener.onFailed(6,
                "取消登陆");
          }
        });

    ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE,
        "登录", new DialogInterface.OnClickListener() {
          public void onClick(
              final DialogInterface dialogInterface, int i) {
            name = editTextLogin.getText().toString();
            if (name != null) {
              // 去除特殊字符 空格 制表符 回车
              String dest = "";
              // \s* also matches empty runs, so replaceAll strips every whitespace character
              // anywhere in the name: " ab c\n" becomes "abc".
              Pattern p = Pattern
                  .compile("\\s*|\t|\r|\n");
              Matcher m = p.matcher(name);
              dest = m.replaceAll("");

              name = dest;
            }
            // A name that is empty after stripping only shows a toast; the dialog still closes and
            // the listener gets neither success nor failure.
            if (name.equals("")) {
              PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  Toast.makeText(mContext, "用户名为空", Toast.LENGTH_LONG).show();
                }
              });
            } else {
              r_token = "";
              r_pid = name;
              r_nickname = name;
              getAccessToken(listener);
            }
          }
        });
    dialog.show();
  }

  /**
   * Lists the saved names in a spinner; isSaveUsername is false so picking a known name never
   * rewrites the stored array.
   */
  public void showUserHistoryDialog(final ILoginCallback listener) {
    isSaveUsername = false;
    final ArrayList<String> spinnerArray = new ArrayList<String>();
    SharedPreferences sharedPreData =
        mContext.getSharedPreferences("rsdkdebug_userinfo",
            Context.MODE_PRIVATE);
    String usernames =
        sharedPreData.getString("usernames", "");
    // If the stored string is not a JSON array, the exception is caught and the spinner is left
    // empty.
    try {
      JSONArray jArray = new JSONArray(usernames);
      for (int i = 0; i < jArray.length(); i++) {
        spinnerArray.add(jArray.getString(i));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    final Spinner spinner = new Spinner(mContext);
    ArrayAdapter<String> spinnerArrayAdapter =
        new ArrayAdapter<String>(mContext,
            android.R.layout.simple_spinner_item, spinnerArray);
    spinnerArrayAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(spinnerArrayAdapter);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view,
          int position, long id) {
        // Spinner also reports its initial selection, so name normally holds the first entry even
        // if the user never touches the spinner.
        name = spinnerArray.get(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    this.dialogLayout = new LinearLayout(mContext);
    this.dialogLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams lpParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    lpParams.setMargins(30, 30, 30, 0);
    this.dialogLayout.addView(spinner, lpParams);
    dialog = new AlertDialog.Builder(mContext).create();
    ((AlertDialog) dialog).setView(this.dialogLayout);
    dialog.setTitle("Login");
    ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE,
        "取消", new DialogInterface.OnClickListener() {
          public void onClick(
              final DialogInterface dialogInterface, int i) {
            isLoginedDebug = false;
            listener.onFailed(6,
                "取消登陆");
          }
        });
    ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEUTRAL,
        "新账号登录", new DialogInterface.OnClickListener() {
          public void onClick(
              final DialogInterface dialogInterface, int i) {
            // Switches to the input dialog, which sets isSaveUsername back to true so a new name
            // can be remembered.
            showUserDialog(listener);
          }
        });
    ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE,
        "登录", new DialogInterface.OnClickListener() {
          public void onClick(
              final DialogInterface dialogInterface, int i) {
            // Sends the selected name as stored, without the whitespace stripping the input dialog
            // applies.
            r_token = "";
            r_pid = name;
            r_nickname = name;
            getAccessToken(listener);
          }
        });
    dialog.show();

  }

  /**
   * Moves to the main thread because both dialogs create views. It opens the input dialog when no
   * history is stored, and the history dialog otherwise.
   */
  public void userLogin(final ILoginCallback listener) {
    PluginWrapper.runOnMainThread(new Runnable() {

      @Override
      public void run() {
        LogD("userLogin() invoked!");

        SharedPreferences sharedPreData =
            mContext.getSharedPreferences("rsdkdebug_userinfo",
                Context.MODE_PRIVATE);
        String usernames =
            sharedPreData.getString("usernames", "");
        if (TextUtils.isEmpty(usernames)) {
          showUserDialog(listener);
        } else {
          showUserHistoryDialog(listener);
        }
      }
    });
  }
}
