/*
 * Builds the pages of a vehicle ViewPager on demand from the shared session list. Each page is
 * filled with the vehicle's image, model, plate, station position and battery info. The pager
 * calls getCount, instantiateItem and destroyItem, and the page View itself is the key object it
 * tracks. The adapter keeps no copy of the list, so the count and contents always come from
 * whatever the list holds when the pager asks.
 */
package br.com.selnoro.alelocar.view.component;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.entity.Veiculo;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.Util;

/**
 * One page per vehicle of AppSession.mAvailableVehicleList, in list order, so page i shows the
 * vehicle that the page-change listeners store in AppSession.mSelectedVehicle for position i.
 */
public class CarSelectPagerAdapter extends PagerAdapter {

    /**
     * Used only to inflate the page layout and read string resources.
     */
    private Activity mActivity;

    public CarSelectPagerAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // Read live on every call, so the page count follows the shared list at that moment.
        return AppSession.mAvailableVehicleList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position runs from 0 to getCount()-1, the same index into the shared list.
        Veiculo veiculo = AppSession.mAvailableVehicleList.get(position);

        View page = mActivity.getLayoutInflater().inflate(R.layout.item_car_select_pager, container, false);

        ImageView fotoCarro = (ImageView) page.findViewById(R.id.img_car_pager);
        // Without a brand no image is set and the layout's own image stays.
        if (veiculo.getMarca() != null) {
            fotoCarro.setImageResource(Util.getImagemDoVeiculo(veiculo.getMarca().trim()));
        }

        ((TextView) page.findViewById(R.id.txt_car_model_pager)).setText(veiculo.getModelo());
        ((TextView) page.findViewById(R.id.txt_car_plate_pager)).setText(veiculo.getPlaca());
        ((TextView) page.findViewById(R.id.txt_car_position_pager)).setText(
                mActivity.getString(R.string.title_position_car_selected) + " " + veiculo.getPosicao());

        Util.setBatteryInfo(veiculo, mActivity, page);

        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(page);
        // This view is the key later passed to destroyItem and isViewFromObject.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity holds because the key returned by instantiateItem is the page view.
        return view == object;
    }
}
