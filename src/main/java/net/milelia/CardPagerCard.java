/*
 * Shows several cards inside one card as swipeable pages, with a row of indicator dots. On the
 * first bind, each child card's data is turned into a view by creating and binding the matching
 * card class. The views are cached in pageViews, and a PagerAdapter serves them to the ViewPager
 * by position. Selecting a page updates the dots and copies that child's card type onto this
 * card's data, so the data always reports the page being shown.
 */
package net.milelia;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbelix.sty.view.card.model.BaseCardData;
import com.valbelix.sty.view.card.model.GeneralCardData;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerCard extends BaseCard<PagerCardData> {
    /**
     * Looked up from the inflated layout on the first bind and kept after that.
     */
    private ViewPager viewPager;

    public CardPagerCard(Context context, PagerCardData data) {
        super(context, data);

    }

    /**
     * Page views in the same order as data.getCards(); they are built once and reused, so later
     * binds do not rebuild the pages.
     */
    private List<View> pageViews = new ArrayList<View>();

    @Override
    protected void bindViews() {

    }

    /**
     * Picks the card class from the child's card type and casts the data to the model that class
     * expects, so the type and the data class must match or the cast throws. Any type not listed
     * here returns null.
     */
    private View createCardView(BaseCardData cardData) {
        View cardView = null;
        switch (cardData.getCardType()) {
            case IgnoreCard:
                IgnoreCardData ignoreData = (IgnoreCardData) cardData;
                IgnoreCard ignoreCard = new IgnoreCard(context, ignoreData);
                cardView = ignoreCard.getView(null);
                ignoreCard.bind();
                break;
            case ScanSummerCard:
                ScanSummerCardData summaryData = (ScanSummerCardData) cardData;
                BaseCard<ScanSummerCardData> scanSummaryCard = new ScanSummaryCard(
                        context, summaryData);
                cardView = scanSummaryCard.getView(null);
                scanSummaryCard.bind();
                break;
            case RatingCard:
                RatingCardData ratingData = (RatingCardData) cardData;
                BaseCard<RatingCardData> ratingCard = new RatingCardPresenter(context,
                        ratingData);

                cardView = ratingCard.getView(null);
                ratingCard.bind();

                break;
            case GeneralCard:
                GeneralCardData generalData = (GeneralCardData) cardData;
                // Built with a null CardActionListener.
                GeneralCard generalCardCard = new GeneralCard(context,
                        generalData, null);
                cardView = generalCardCard.getView(null);
                break;
            case ScanWeekCard:
            	ScanWeekCardData weekData=(ScanWeekCardData)cardData;
            	ScanWeekCardPresenter scanWeekCard =new ScanWeekCardPresenter(context, weekData);
            	cardView = scanWeekCard.getView(null);
            	scanWeekCard.bind();
            	break;
            default:
                break;
        }
        return cardView;
    }

    /**
     * Marks the dot at position as selected and all other dots as unselected, stopping early if
     * the dot row has fewer children than there are pages. For three pages and position 1, dots 0
     * and 2 get unselected_point and dot 1 gets selected_point.
     */
    private void selectPoint(int position) {
        // Keeps this card's type in step with the page that is showing.
        data.setCardType(data.getCards().get(position).getCardType());
        LinearLayout ll_piont = (LinearLayout) view.findViewById(R.id.ll_point);
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView point = (ImageView) ll_piont.getChildAt(i);
	         if (point == null)
	         {
	        	 return;
	         }
            if (i == position) {
                point.setImageResource(R.drawable.selected_point);
            } else {
                point.setImageResource(R.drawable.unselected_point);
            }
        }
    }

    @Override
    public void bind() {
        initPager();

    }

    private void initPager() {
        if (viewPager == null) {
            viewPager = (ViewPager) view.findViewById(R.id.item_viewpager);
        }

        // Pages are built only while the cache is empty, so the adapter is set once. Dot 0 is
        // selected first because the pager starts on page 0.
        if (pageViews.size() == 0) {
            List<BaseCardData> cards = data.getCards();
            for (BaseCardData cardData : cards) {
                View cardView = createCardView(cardData);
                pageViews.add(cardView);
            }
            selectPoint(0);
            viewPager.setAdapter(new CardPagerAdapter());
        }
        // The listener is set again on every bind and replaces the previous one, so there is never
        // more than one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the cached views directly. Each page object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    class CardPagerAdapter extends PagerAdapter {

        private CardPagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Detaches the view but keeps it in pageViews, so the same view can be added again
            // when its page comes back.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {

            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(pageViews.get(position));

            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_viewpager,
                parent, false);

    }

    @Override
    protected void release() {

    }
}
