/*
 * Shows the scan summary as three figures: problems, privacy records and junk size. Each figure is
 * either a number with a label or a no-problem icon with its own label. bind() looks up all views
 * and fills them from ScanSummerCardData, and a tap only reports the PHONE_STATUE analytics value.
 */
package net.milelia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;

/**
 * 安全扫码的结果卡片
 * 
 */
public class ScanSummaryCard extends BaseCard<ScanSummerCardData> {
    
    /**
     * Holds the junk number and its unit; the whole layout is hidden when there is no junk.
     */
    private LinearLayout memoryLayout;
    private TextView problemsText;
    private TextView privateText;
    private TextView memoryText;
    private TextView memoryUnitText;
    private ImageView noProblemsIcon;
    private ImageView noPrivateIcon;
    private ImageView noJunkIcon;
    private TextView problemContentText;
    private TextView privateContentText;
    private TextView memoryContentText;

    public ScanSummaryCard(Context context, ScanSummerCardData data) {
        super(context, data);

    }

    @Override
    protected void bindViews() {

    }

    @Override
    public void bind() {
        
        // Views are looked up again on every bind, so the fields always refer to the children of
        // the current view.
        problemsText = (TextView) view.findViewById(R.id.tv_problems);
        privateText = (TextView) view.findViewById(R.id.tv_private);
        memoryText = (TextView) view.findViewById(R.id.tv_memory);
        memoryUnitText = (TextView) view.findViewById(R.id.tv_unit);
        noProblemsIcon=(ImageView) view.findViewById(R.id.iv_no_problems);
        noPrivateIcon=(ImageView) view.findViewById(R.id.iv_no_private);
        noJunkIcon=(ImageView) view.findViewById(R.id.iv_no_junk);
        memoryLayout=(LinearLayout) view.findViewById(R.id.ll_memory);
        
        problemContentText=(TextView) view.findViewById(R.id.tv_problem_content);
        privateContentText=(TextView) view.findViewById(R.id.tv_private_content);
        memoryContentText=(TextView) view.findViewById(R.id.tv_memory_content);
        
        // Zero or negative counts take the icon branch. Unlike the junk figure below, no
        // visibility changes here; only the text or the icon image is set.
        if(data.getProblemCount()>0){
            problemsText.setText(data.getProblemCount()+"");
            problemContentText.setText(context.getResources().getString(R.string.card_state_problem));
        }else{
            noProblemsIcon.setImageResource(R.drawable.card_no_problem);
            problemContentText.setText(context.getResources().getString(R.string.card_state_no_problem));
        }
        
        if(data.getPrivacyCount()>0){
            privateText.setText(data.getPrivacyCount()+"");
            privateContentText.setText(context.getResources().getString(R.string.card_state_records));
        }else{
            noPrivateIcon.setImageResource(R.drawable.card_no_problem);
            privateContentText.setText(context.getResources().getString(R.string.card_state_no_records));
        }
        
        if(data.getJunkSize() > 0){
            memoryLayout.setVisibility(View.VISIBLE);
            noJunkIcon.setVisibility(View.INVISIBLE);
            // The value and the unit come from two separate AppIconLoader calls on the same size,
            // so both must use the same scale.
            memoryText.setText(AppIconLoader.formatSizeValue(data.getJunkSize()));                                            
            memoryUnitText.setText(AppIconLoader.getUnit(data.getJunkSize()));
            memoryContentText.setText(context.getResources().getString(R.string.card_state_meomry));
        }else{
           
            // INVISIBLE rather than GONE keeps the memory layout's space, so the no-junk icon
            // takes its place without shifting the rest of the layout.
            memoryLayout.setVisibility(View.INVISIBLE);
            noJunkIcon.setVisibility(View.VISIBLE);
            noJunkIcon.setImageResource(R.drawable.card_no_problem);
            memoryContentText.setText(context.getResources().getString(R.string.card_state_no_meomry));
        }
        
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The click only reports analytics; no screen is opened.
                Analytics.report(LibConstants.AnalyseDealResultEnum.PHONE_STATUE);
            }
        });
    }

    @Override
    protected void release() {

    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_state,
                parent, false);
    }

}
