/*
 * Shows one walkthrough page: newInstance stores an image id and two string ids in the arguments,
 * and onCreateView reads them back, inflates fragment_walkthrough and fills its image, title and
 * text views from those resources. Pages differ only by the three ids passed in.
 */
package br.com.selnoro.alelocar.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;

public class WalkthroughFragment extends Fragment {

    private ImageView mWalkthroughImage;
    private TextView mWalkthroughTitle;
    private TextView mWalkthroughText;
    private int mTitleResId;
    private int mImageResId;
    private int mtextResId;

    /**
     * The resource ids are kept in args, so a fragment the framework recreates reads them too. The
     * ids must be real drawable and string resources. For example, 0 makes getString throw
     * Resources.NotFoundException.
     */
    public static WalkthroughFragment newInstance(int imageResId, int titleResId, int textResId) {
        Bundle args = new Bundle();
        WalkthroughFragment walkthroughFragment = new WalkthroughFragment();
        args.putInt("imageResId", imageResId);
        args.putInt("titleResId", titleResId);
        args.putInt("textResId", textResId);

        walkthroughFragment.setArguments(args);
        return walkthroughFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the ids from getArguments on every view creation lets them survive recreation; a
        // fragment built without newInstance has no arguments here.
        mImageResId = getArguments().getInt("imageResId");
        mTitleResId = getArguments().getInt("titleResId");
        mtextResId = getArguments().getInt("textResId");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_walkthrough, container, false);

        mWalkthroughImage = (ImageView) rootView.findViewById(R.id.walkthrough_image);
        // A null theme loads the drawable without resolving theme attributes.
        mWalkthroughImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mImageResId, null));

        mWalkthroughTitle = (TextView) rootView.findViewById(R.id.walkthrough_title);
        mWalkthroughTitle.setText(getString(mTitleResId));

        mWalkthroughText = (TextView) rootView.findViewById(R.id.walkthrough_text);
        mWalkthroughText.setText(getString(mtextResId));

        return rootView;
    }
}
