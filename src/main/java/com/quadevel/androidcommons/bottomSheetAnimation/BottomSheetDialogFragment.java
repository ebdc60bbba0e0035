/*
 * Makes a dialog fragment appear as a Material bottom sheet by creating a BottomSheetDialog with
 * the fragment's theme.
 */
package com.quadevel.androidcommons.bottomSheetAnimation;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetDialogFragment extends AppCompatDialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new BottomSheetDialog(getContext(), getTheme());
    }
}
