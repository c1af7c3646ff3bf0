/*
 * Shows account settings: a push-notification switch plus links to profile editing and password
 * change. onCreateView wires the views and leaves the switch disabled. loadSettings then fetches
 * registration settings from PushNotificationManager asynchronously, and applySettings enables the
 * switch, sets it from the default entry and keeps that entry in notificationSetting. Toggling the
 * switch sends its new state through updatePushSetting, and both outcomes of that request call
 * loadSettings again so the switch follows what the server returns. The profile and password rows
 * are hidden when the session reports a logged-out user.
 */
package com.selnenia.cyberia.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.selnenia.cyberia.App;
import com.selnenia.cyberia.R;
import com.selnenia.cyberia.storage.UserSession;
import com.selnenia.cyberia.ui.BaseFragment;
import com.selnenia.cyberia.ui.ChangePasswordActivity;
import com.selnenia.cyberia.ui.EditProfileActivity;
import com.lib.apps2you.push_notification.PushNotificationManager;
import com.lib.apps2you.push_notification.api.listener.ResponseListener;
import com.lib.apps2you.push_notification.api.model.ApiResponse;
import com.lib.apps2you.push_notification.exceptions.PushException;
import com.lib.apps2you.push_notification.settings.RegistrationSettingEntry;
import com.obtalia.reloaded.push.c2dm.RegistrationException;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment {
  /**
   * Stays disabled from onCreateView until applySettings runs, so it cannot be toggled before a
   * setting entry is known.
   */
  private Switch pushSwitch;
  private LinearLayout passwordLayout , profileLayout;
  /**
   * The default entry from the last fetch; it is null until the first successful load, and
   * updatePushSetting does nothing while it is null.
   */
  private RegistrationSettingEntry notificationSetting;
  private void loadSettings() {
    try {
      // The "1" argument is passed through as given. The callback runs after the request
      // completes, possibly after the fragment has been detached, which is why the callback paths
      // check isAdded.
      PushNotificationManager.getInstance().fetchRegistrationSettings(App.getInstance(), "1", new ResponseListener<ApiResponse<ArrayList<RegistrationSettingEntry>>>() {
        @Override
        public void Success(ApiResponse<ArrayList<RegistrationSettingEntry>> response) {
          if (response != null) {
            // Copies the response list before handing it on.
            ArrayList<RegistrationSettingEntry> data = new ArrayList<>(response.getData());

            applySettings(data);
          }
        }

        @Override
        public void failure(String message) {
          if (!SettingsFragment.this.isAdded()) return;
          Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
      });
    } catch (PushException e) {
      e.printStackTrace();
      // Errors thrown while starting the fetch arrive here, outside the callback, and are shown
      // with the application context.
      Toast.makeText(App.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

  }

  private void applySettings(ArrayList<RegistrationSettingEntry> data) {
    // Skips the update once the fragment is detached, since its views may no longer be on screen.
    if (!isAdded()) return;
    pushSwitch.setEnabled(true);
    // There is no break, so if several entries are marked default, the last one sets both the
    // switch and notificationSetting; a value of 1 means checked and any other value means
    // unchecked.
    for (RegistrationSettingEntry item : data) {
      if (item.getIsDefault()) {
        // setChecked fires the listener registered in onCreateView only when the checked state
        // actually changes, and that listener sends the state back through updatePushSetting.
        pushSwitch.setChecked(item.getValue() == 1);
        notificationSetting = item;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = createView(inflater, R.layout.fragment_settings);

    pushSwitch = view.findViewById(R.id.switch_push_notification);
    pushSwitch.setEnabled(false);
    passwordLayout = view.findViewById(R.id.lnrChangePassword);
    profileLayout = view.findViewById(R.id.lnrProfile);
    profileLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), EditProfileActivity.class));
      }
    });
    passwordLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
      }
    });
    // Compares against the literal string "false"; any other stored value leaves both rows
    // visible.
    String loggedIn = UserSession.getInstance(getActivity()).getLoggedIn();
    if (loggedIn.equals("false")){
      passwordLayout.setVisibility(View.GONE);
      profileLayout.setVisibility(View.GONE);
    }


    // Registered before loadSettings, so it is already in place when applySettings later sets the
    // switch.
    pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        try {
          updatePushSetting();
        } catch (RegistrationException e) {
          e.printStackTrace();
          Toast.makeText(getActivity(), "Not registered with Push", Toast.LENGTH_LONG).show();
          // If the push request cannot be started, the switch is forced to its off state and
          // labelled to match.
          pushSwitch.setText("OFF");
          pushSwitch.setChecked(false);

        }

      }
    });

    showContent();

    loadSettings();

    return view;
  }


  /**
   * Sends the switch's current checked state for the stored entry. Any exception from starting the
   * request is rethrown as RegistrationException for the switch listener to handle.
   */
  private void updatePushSetting() throws RegistrationException {

    if (notificationSetting == null) return;

    try {
      PushNotificationManager.getInstance().setRegistrationSetting(getActivity(), notificationSetting.getRegistrationSetting(),  pushSwitch.isChecked(), new ResponseListener<String>() {
        @Override
        public void Success(String response) {

            // Reloading after either outcome resets the switch to the server's stored value, so a
            // failed update leaves the switch showing the old state.
            loadSettings();
        }

        @Override
        public void failure(String message) {
          loadSettings();
        }
      });
    } catch (Exception e) {
      throw new RegistrationException(e.getMessage());
    }
  }
}
