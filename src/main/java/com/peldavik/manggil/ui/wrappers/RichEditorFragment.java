/*
 * Inflates the rich editor layout, keeps its editor view in a field, and tells an optional
 * listener when view creation finishes, so a caller learns when the fragment's view is ready.
 */
package com.peldavik.manggil.ui.wrappers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.peldavik.manggil.R;
import com.peldavik.manggil.ui.RichEditorView;

public class RichEditorFragment extends Fragment {
    private RichEditorView editorView;
    private OnCreateViewListener createViewListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rich_editor, container, false);
        if (null == view) {
            return null;
        }

        // The cast requires the layout's view with this id to be a RichEditorView.
        editorView = (RichEditorView) view.findViewById(R.id.rich_editor_view);

        // The listener must be set before onCreateView runs; one set later misses this callback.
        if (createViewListener != null) {
            createViewListener.onCreateViewFinished(this);
        }

        return view;
    }
    public void setOnCreateViewListener(OnCreateViewListener listener) {
        createViewListener = listener;
    }

    public interface OnCreateViewListener{
        void onCreateViewFinished(RichEditorFragment richEditorFragment);
    }
}
