/*
 * Builds a full-size RelativeLayout once, at construction, with a default indeterminate
 * ProgressBar centred in it. getView returns that same layout on every call for a host to add.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public final class ProgressView {

    private Context mContext;
    private View    view;

    public ProgressView(Context context) {
        this.mContext = context;
        
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
        		android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        		android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        
        ProgressBar pb = new ProgressBar(mContext);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
        		android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
        		android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT with WRAP_CONTENT keeps the spinner at its natural size in the middle
        // of whatever space the MATCH_PARENT layout receives.
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        pb.setLayoutParams(rp);
        
        layout.addView(pb);
        
        view = layout;
    }

    public final View getView() {
        return view;
    }

}
