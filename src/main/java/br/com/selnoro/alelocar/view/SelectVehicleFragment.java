/*
 * Shows a dialog with a ViewPager of vehicles from CarSelectPagerAdapter and a circle indicator.
 * Paging stores the vehicle at the current page in AppSession.mSelectedVehicle. The "Selecionar"
 * button hands the dialog to the listener only when the host is a HomeActivity. onResume sizes the
 * window to 315 by 350 dp and styles that button.
 */
package br.com.selnoro.alelocar.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.view.component.CarSelectPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

public class SelectVehicleFragment extends DialogFragment {
    public static final String TAG = "SelectVehicleFragment";
    private static final String BUTTON_LABEL = "Selecionar";

    /**
     * Set only through newInstance and kept in a field, not in the arguments, so a fragment the
     * system recreates has no listener.
     */
    private SelectVehicleFragmentListener mListener;
    private AlertDialog mDialog;
    private ViewPager mViewPager;

    @SuppressWarnings("UnusedDeclaration")
    public interface SelectVehicleFragmentListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }

    public static SelectVehicleFragment newInstance(SelectVehicleFragmentListener listener) {
        SelectVehicleFragment fragment = new SelectVehicleFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Holo Light dialog theme styles the dialog, whatever theme the activity uses.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_select_vehicle, null);
        builder.setView(rootView);

        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager_select_car);
        mViewPager.setAdapter(new CarSelectPagerAdapter(getActivity()));
        mViewPager.getAdapter().notifyDataSetChanged();

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.circlePageIndicator);
        circlePageIndicator.setViewPager(mViewPager);
        circlePageIndicator.setSnap(true);
        // Page events are taken from the indicator, which was bound to the pager just above.
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called during dragging with the left page's position. While swiping from page 1
                // to page 2, page 1 stays selected until the swipe settles and onPageSelected
                // reports 2. Null or empty lists leave the previous selection untouched.
                if (AppSession.mAvailableVehicleList != null && !AppSession.mAvailableVehicleList.isEmpty()){
                    AppSession.mSelectedVehicle = AppSession.mAvailableVehicleList.get(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (AppSession.mAvailableVehicleList != null && !AppSession.mAvailableVehicleList.isEmpty()){
                    AppSession.mSelectedVehicle = AppSession.mAvailableVehicleList.get(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The button itself sets no vehicle. The listener reads what paging stored in AppSession.
        builder.setPositiveButton(BUTTON_LABEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Activity activity = getActivity();
                // Only a HomeActivity host is notified. Elsewhere, or in a dialog the system
                // recreated without its listener, the button just closes the dialog.
                if (activity instanceof HomeActivity && mListener != null) {
                    mListener.onDialogPositiveClick(SelectVehicleFragment.this);
                }
            }
        });

        mDialog = builder.create();
        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Done here rather than in onCreateDialog because the dialog is shown by then, and
        // getButton and the window sizes depend on that.
        if (mDialog != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(mDialog.getWindow().getAttributes());
            Resources r = getResources();
            // Converts dp to pixels for this screen. At a density of 2.0, 315 dp becomes 630 px
            // and 350 dp becomes 700 px.
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 315, r.getDisplayMetrics());
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, r.getDisplayMetrics());

            layoutParams.width = widthPx;
            layoutParams.height = heightPx;

            mDialog.getWindow().setAttributes(layoutParams);

            Button buttonPositive = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            buttonPositive.setBackgroundColor(getResources().getColor(R.color.ocean_blue));
            buttonPositive.setTextColor(getResources().getColor(R.color.green_dark));
            // The button is stretched to the dialog's width.
            buttonPositive.setWidth(widthPx);
        }
    }
}
