package com.callatra.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.o2osys.baro_store.mcs.R;

/**
 * Charge choice of the side menu: a plain dialog with its title.
 */
public class ChargeChoiceDialog extends DialogFragment {

    public static ChargeChoiceDialog newInstance() {
        return new ChargeChoiceDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.menu_manna_charge).create();
    }
}
