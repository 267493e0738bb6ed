package frame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages without a presenter: onBaseCreateView builds the page and hands its view to
 * setContentView.
 */
public abstract class BaseFragment extends Fragment {
    protected View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onBaseCreateView(inflater, container, savedInstanceState);
        return mContentView;
    }

    protected abstract void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void setContentView(View view) {
        mContentView = view;
    }
}
