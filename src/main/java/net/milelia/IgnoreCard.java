/*
 * Shows a card with a title, text, an icon and the number of ignored items. Tapping it reports the
 * INGORE analytics value and opens WhiteListActivity.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.whitelist.WhiteListActivity;

import com.cm.clnlib.LibConstants;
import com.facebook.R;

public class IgnoreCard extends BaseCard<IgnoreCardData> {    
    /**
     * Time of the last accepted tap, in milliseconds; it starts at 0, so the first tap always
     * passes.
     */
    private long lastClickTime; 
    public IgnoreCard(Context context, IgnoreCardData data) {
        super(context, data);
        
    }



    @Override
    protected void bindViews() {
        
    }

    @Override
    public void bind() {
        // The title and icon ids come from com.facebook.R and the rest from the app's R, all
        // looked up in item_card_ignore.
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(data.getTitle());

        TextView content = (TextView) view
                .findViewById(com.fey.power.smart.booster.R.id.content);
        content.setText(data.getContent());

        ImageView imageViewFor = (ImageView) view
                .findViewById(R.id.icon);
        imageViewFor.setImageResource(data.getIconRes());
        
        TextView igNum = (TextView) view.findViewById(com.fey.power.smart.booster.R.id.ig_num);
        // Appending an empty string turns the count into text; an int passed on its own would be
        // read as a string resource id.
        igNum.setText(data.getIgnoreCount()+"");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTime=System.currentTimeMillis();
                // Taps less than 1000 ms after the last accepted one are dropped, so a double tap
                // opens only one screen; for example, taps at 5000 and 5600 ms open it once.
                if(  nowTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime=nowTime;
                Analytics.report(LibConstants.AnalyseDealResultEnum.INGORE);
                Intent intent = new Intent(context, WhiteListActivity.class);
                context.startActivity(intent);
                release();
                
            }
        });
    }
    

    @Override
    protected void inflateLayout(ViewGroup parent) {
        view = inflater.inflate(com.fey.power.smart.booster.R.layout.item_card_ignore, parent, false);

    }

    @Override
    protected void release() {

    }
}
