/*
 * Inflates the card_picker layout and fills a ViewPager with one CardFragment per card in the
 * current UserSession's MobileCardResponse, with a page indicator linked to it. Every constructor
 * reads editEnabled from the build configs and then runs init. init finds the views, builds a new
 * adapter, swaps the page-change listener, colours the indicator, writes the transaction-limit
 * caption and handles an empty card list. refresh reruns init and restores the page index.
 * getCurrentCard reads from the adapter, so it needs an adapter that holds at least one card.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;
import com.tordaria.ingosdk.android.ui.fragment.CardFragment;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.rd.PageIndicatorView;

import java.util.List;

public class CardPagerView extends LinearLayout {

	ViewPager pager;
	IngoTextView limit;
	PageIndicatorView indicator;
	/**
	 * getItem reads this outer field when a page is created, so a change made here affects pages
	 * built after it, for example after refresh.
	 */
	public boolean editEnabled = false;
	/**
	 * Kept so that init can remove the old listener before adding a new one; repeated init or
	 * refresh calls then leave one listener on the pager.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	public CardPagerView(Context c) {
		super(c);
		editEnabled = InstanceManager.getBuildConfigs().isCardCrudEnabled();
		final Context context = c;
		LayoutInflater.from(context).inflate(R.layout.card_picker, this);
		init();
	}

	public CardPagerView(Context c, AttributeSet attrs) {
		super(c, attrs);
		editEnabled = InstanceManager.getBuildConfigs().isCardCrudEnabled();
		final Context context = c;
		LayoutInflater.from(context).inflate(R.layout.card_picker, this);
		init();
	}

	public CardPagerView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs);
		editEnabled = InstanceManager.getBuildConfigs().isCardCrudEnabled();
		final Context context = c;
		LayoutInflater.from(context).inflate(R.layout.card_picker, this);
		init();
	}
	
	/**
	 * The other constructors go through init(), which casts the context to AbstractIngoActivity.
	 * This one takes the FragmentManager directly, but refresh still calls init() and therefore
	 * still needs that context type.
	 */
	public CardPagerView(Context c, FragmentManager fragmentManager) {
		super(c);
		editEnabled = InstanceManager.getBuildConfigs().isCardCrudEnabled();
		final Context context = c;
		LayoutInflater.from(context).inflate(R.layout.card_picker, this);
		init(fragmentManager);
	}

	/**
	 * Hides the limit view once the adapter has at least one page. With no adapter or no cards,
	 * nothing changes.
	 */
	private void setRemainingTransactionLimitText() {
		if(pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
			((CardFragmentStatePagerAdapter) pager.getAdapter()).getCard(pager.getCurrentItem());
            limit.setVisibility(View.GONE);
		}
	}

	public void init() {
		init(((AbstractIngoActivity)getContext()).getSupportFragmentManager());
	}
	
	/**
	 * Rebuilds the adapter from the current session, then restores the previous page index. Each
	 * call replaces the page-change listener.
	 */
	public void refresh() {
		int index = pager.getCurrentItem();
		init();
		pager.setCurrentItem(index);
	}
	
	public void init(FragmentManager fragmentManager) {

		limit = (IngoTextView) this.findViewById(R.id.view_card_picker_limit);
		indicator = (PageIndicatorView) findViewById(R.id.view_card_picker_indicator);
		pager = (ViewPager) this.findViewById(R.id.view_card_picker_pager);
		
		// With no session no adapter is set, so the pager keeps any adapter it already had. The
		// later checks on the adapter then skip on a first call that has no session.
		UserSession userSession = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
		
		if(userSession != null) {
			MobileCardResponse response = userSession.getMobileCardResponse();
			CardFragmentStatePagerAdapter adapter = new CardFragmentStatePagerAdapter(fragmentManager, response, editEnabled);
			pager.setAdapter(adapter);
			if(pageChangeListener != null) {
				pager.removeOnPageChangeListener(pageChangeListener);
			}
			pageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				@Override
				public void onPageSelected(int position) {
					// Forwards each page selection to the indicator and updates the limit view for
					// the new page.
					indicator.onPageSelected(position);
					setRemainingTransactionLimitText();
				}
			};
			pager.addOnPageChangeListener(pageChangeListener);
			
			indicator.setViewPager(pager);
		}
		
		IngoBranding branding = IngoBranding.getInstance();
		if (branding != null) {
			indicator.setSelectedColor(ColorUtils.convertStringColorToInt(branding.getHeaderColor()));
			indicator.setUnselectedColor(ColorUtils.convertStringColorToInt(branding.getHeaderColor()));
		}
		
		// The posted runnable runs on the UI thread about 200 ms later, after init has returned
		// and after refresh's setCurrentItem, so it sees the restored page.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setRemainingTransactionLimitText();
			}
		}, 200);
		
		// The no-cards text is hidden only when cards exist; otherwise it keeps its layout
		// visibility.
		if(pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
			findViewById(R.id.view_card_picker_no_cards_text).setVisibility(View.GONE);
		}

		// If the build configs are null, ingoName stays null and that null is passed to
		// String.format for the caption.
		String ingoName = null;
		IngoBuildConfigs configs = InstanceManager.getBuildConfigs();
		if(configs != null) {
			ingoName = configs.getOverrideString("FUNDING_DESTINATION_NAME");
			ingoName = ingoName == null || TextUtils.isEmpty(ingoName) ? getContext().getString(R.string.default_funding_destination_name) : ingoName;
		}
		((TextView)findViewById(R.id.view_card_picker_text)).setText(String.format(getContext().getString(R.string.card_layout_ingo_transaction_limit), ingoName));

		// INVISIBLE hides the caption but keeps its space. The no-cards message is replaced only
		// when branding exists and its SDK mode is non-zero.
		if(pager.getAdapter() != null && pager.getAdapter().getCount() == 0) {
			findViewById(R.id.view_card_picker_text).setVisibility(View.INVISIBLE);
			if(branding != null && branding.getSdkMode() != 0) {
				((TextView)findViewById(R.id.view_card_picker_no_cards_text)).setText(getContext().getString(R.string.manage_cards_no_cards));
			}
		}
	}
	
	public Card getCurrentCard() {
		// Throws a RuntimeException when the session had no card list, and an
		// IndexOutOfBoundsException when the list is empty. If no adapter was ever set, the call
		// fails on null.
		return ((CardFragmentStatePagerAdapter)pager.getAdapter()).getCard(pager.getCurrentItem());
	}

	/**
	 * A non-static inner class, so getItem can read the outer view's editEnabled. Card data comes
	 * from the MobileCardResponse captured when the adapter is built.
	 */
	public class CardFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

		private MobileCardResponse cardResponse = null;
		
		public CardFragmentStatePagerAdapter(FragmentManager fm, MobileCardResponse cardResponse, boolean editEnabled) {
			super(fm);
			
			this.cardResponse = cardResponse;
		}

		public Card getCard(int pos) {
			if(cardResponse != null && cardResponse.cards != null) {
				return cardResponse.cards.get(pos);
			}
			throw new RuntimeException("Cannot Get Non-Existant Item");
		}
		
		@Override
		public int getCount() {
			if(cardResponse != null && cardResponse.cards != null) {
				return cardResponse.cards.size();
			}
			return 0;
		}

		@Override
		public Fragment getItem(int pos) {
			if(cardResponse != null && cardResponse.cards != null) {
				Bundle args = new Bundle();
				// The Card goes into the fragment's arguments as a Serializable, so a fragment
				// that FragmentStatePagerAdapter restores keeps its card.
				args.putSerializable("com.tordaria.ingosdk.android.extra.card", cardResponse.cards.get(pos));
				args.putBoolean("com.tordaria.ingosdk.android.extra.editEnabled", editEnabled);
				CardFragment frag = new CardFragment();
				frag.setArguments(args);
				return frag;
			}
			throw new RuntimeException("Cannot Get Non-Existant Item");
		}
	}
}
