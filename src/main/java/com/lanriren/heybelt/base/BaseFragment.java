package com.lanriren.heybelt.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Base of the app's fragments: inflates getLayoutId() and runs init once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    // Binds nothing: a subclass binds itself with ButterKnife.bind(this, root) in its onCreateView after super.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Map<String, Object> extras) {
        Intent intent = new Intent(getActivity(), cls);
        BaseActivity.putExtras(intent, extras);
        startActivity(intent);
    }

    public void openActivity(Class<?> cls, Map<String, Object> extras, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        BaseActivity.putExtras(intent, extras);
        startActivityForResult(intent, requestCode);
    }
}
