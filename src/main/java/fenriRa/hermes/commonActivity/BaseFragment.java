package fenriRa.hermes.commonActivity;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens' fragments: the progress steps go to the host activity.
 */
public class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();

    public void showProgress() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showProgress();
    }

    public void hideProgress() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).hideProgress();
    }

    /** Closes the host screen. */
    public void finishActivity() {
        if (getActivity() != null) getActivity().finish();
    }
}
