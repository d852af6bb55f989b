/*
 * Builds an AlertDialog titled with the shield text. Its positive button starts SettingsActivity
 * with the "shield" extra, and its negative button only dismisses the dialog.
 */
package in.rennetia.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Offers the app lock once: "Turn on" opens the settings (shield 1, where the lock is switched
 * on), "Not now" closes the prompt.
 */
public class LockScreenPromptFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext is used because the fragment is attached while the dialog is built and
        // while its buttons are pressed.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.f_shield)
                .setMessage(R.string.lockprompt)
                .setPositiveButton(R.string.turnon, (d, w) -> {
                    // The prompt does not switch the lock on itself; it only opens the settings
                    // screen with this extra set.
                    Intent intent = new Intent(requireContext(), SettingsActivity.class);
                    intent.putExtra("shield", 1);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.notnow, null)
                .create();
    }
}
