/*
 * Fragment whose layout holds one container into which a full-size ImageView is added once the
 * view exists. The view and image are exposed through getters and setters so other code can reach
 * the image after onViewCreated has run.
 */
package monsters.zmq.wzg.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.IndexActivity;

public class BufferFragment extends Fragment{
    private View v;
    private IndexActivity activity;
    private ImageView im;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.buffer_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host is cast to IndexActivity, so this fragment only works inside that activity.
        activity=(IndexActivity) getActivity();
        LinearLayout ll= (LinearLayout) v.findViewById(R.id.buffer_Fr_Li);
        // Created in code rather than in the layout; before onViewCreated runs, getIm returns
        // null.
        im=new ImageView(activity);
        im.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // FIT_START scales the image to fit and pins it to the top-left, so any spare space stays
        // below or to the right.
        im.setScaleType(ImageView.ScaleType.FIT_START);
        ll.addView(im);
    }

    public View getV() {
        return v;
    }

    public void setV(View v) {
        this.v = v;
    }

    public ImageView getIm() {
        return im;
    }

    public void setIm(ImageView im) {
        this.im = im;
    }
}
