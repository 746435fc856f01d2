/*
 * Shows a food order's line items in a table, with a total per item, a subtotal, a tax/service
 * charge and a grand total, all read from the launching Intent. onCreate looks up every layout and
 * view id by name through getIdentifier. It can load localized header labels through
 * tasteArrayString, then inflates one table row per order entry and adds up the row totals.
 * tasteArrayString must run before the labels are applied, because it fills the mArrayOrder field
 * that onCreate reads.
 */
package com.brivovik.activity.basic.history;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brivovik.activity.common.BaseActivity;
import com.brivovik.common.util.TitleBarInfo;

public class FoodOrderActivity extends BaseActivity {
	private final String TAG = FoodOrderActivity.class.getName();
	private String mPackageName;
	/**
	 * Localized labels chosen by tasteArrayString: index 0 is the title and indexes 1 to 4 are the
	 * column headers. It stays null unless a positive ORDER_NUM is supplied.
	 */
	private String[] mArrayOrder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Build.VERSION.SDK is the API level as a string. On API 10 (GINGERBREAD_MR1) and below
		// the window title is removed, which has to be requested before setContentView.
		if (Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
 		}
		Resources res = getResources();
		mPackageName = getPackageName();

		// Layouts and view ids are looked up at runtime by resource name in this package rather
		// than through R constants, and an unknown name yields 0.
		setContentView(res.getIdentifier(
				"ve_act_bas_his_foodorderactivity", "layout",
				mPackageName));

		// Row layout inflated once for each order entry below; its root is cast to TableRow.
		int nLayoutFoodorder = res.getIdentifier(
				"ve_act_bas_his_foodorder_layout", "layout", mPackageName);

		int nIdTableLayout = res.getIdentifier(
				"ve_act_bas_his_tablelayout", "id", mPackageName);
		int nIdTextMenuName = res.getIdentifier(
				"ve_act_bas_his_text_menu_name", "id", mPackageName);
		int nIdTextMenuMoney = res.getIdentifier(
				"ve_act_bas_his_text_menu_money", "id", mPackageName);
		int nIdTextMenuAmount = res
				.getIdentifier("ve_act_bas_his_text_menu_amount",
						"id", mPackageName);
		int nIdTextMenuTotal = res.getIdentifier(
				"ve_act_bas_his_text_menu_total", "id", mPackageName);
		int nIdTextSubTotoal = res.getIdentifier(
				"ve_act_bas_his_text_subtotal", "id", mPackageName);
		int nIdTextTaxService = res.getIdentifier(
				"ve_act_bas_his_text_tax_service", "id", mPackageName);
		int nIdTextTotal = res.getIdentifier(
				"ve_act_bas_his_text_total", "id", mPackageName);
		int nIdTextTasteMenu = res.getIdentifier(
				"ve_act_bas_his_text_taste_menu", "id", mPackageName);
		int nIdTextTastePrice = res.getIdentifier(
				"ve_act_bas_his_text_taste_price", "id", mPackageName);
		int nIdTextTasteQty = res.getIdentifier(
				"ve_act_bas_his_text_taste_qty", "id", mPackageName);
		int nIdTextTasteAmount = res.getIdentifier(
				"ve_act_bas_his_text_taste_amount", "id", mPackageName);
		
		TextView textTasteMenu			= (TextView) findViewById(nIdTextTasteMenu);
		TextView textTastePrice			= (TextView) findViewById(nIdTextTastePrice);
		TextView textTasteQty			= (TextView) findViewById(nIdTextTasteQty);
		TextView textTasteAmount		= (TextView) findViewById(nIdTextTasteAmount);
		TextView textSubTotoal			= (TextView) findViewById(nIdTextSubTotoal);
		TextView textTaxService			= (TextView) findViewById(nIdTextTaxService);
		TextView textTotal				= (TextView) findViewById(nIdTextTotal);
		
		TitleBarInfo titleBarInfo		= new TitleBarInfo(this);
		
		Intent intent = getIntent();
		// ORDER_NUM selects the label language, and NUMBER is how many ORDER0, ORDER1, ... extras
		// follow. Both default to -1 when the extra is absent.
		int nOrderNum = intent.getIntExtra("ORDER_NUM", -1);
		int nNumber = intent.getIntExtra("NUMBER", -1);
		
		// Only positive codes load labels, so without ORDER_NUM the header texts stay as in the
		// layout and no title is set here.
		if(nOrderNum > 0){
			tasteArrayString(nOrderNum);
		}
		if(mArrayOrder != null){
			titleBarInfo.setTitleInfo(mArrayOrder[0]);
			textTasteMenu.setText(mArrayOrder[1]);
			textTastePrice.setText(mArrayOrder[2]);
			textTasteQty.setText(mArrayOrder[3]);
			textTasteAmount.setText(mArrayOrder[4]);
		}
		
		// Each ORDERi extra is a string array whose first three items are the item name, the unit
		// price and the quantity, copied into row i.
		String[][] strOrder = new String[nNumber][3];
		for (int i = 0; i < nNumber; i++) {
			String[] order = intent.getStringArrayExtra("ORDER" + i);
			strOrder[i][0] = order[0];
			strOrder[i][1] = order[1];
			strOrder[i][2] = order[2];
		}
		String strTax = intent.getStringExtra("TAX");
		String strCurrency = intent.getStringExtra("CURRENCY");
		
		float fTax = 0.0f ;
		try{
			// The tax is parsed as a whole-number percentage, so "10" gives 10.0. A string such as
			// "10.5" fails to parse, is logged, and the tax stays 0.
			if(strTax != null){
				fTax = Integer.parseInt(strTax);
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage() + "");
		}
		
		int nSubTotal = 0;
		LayoutInflater layoutinflater = (LayoutInflater) FoodOrderActivity.this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		TableLayout Detaillayout = (TableLayout) FoodOrderActivity.this.findViewById(nIdTableLayout);
		for (int i = 0; i < strOrder.length; i++)
		{
			String strMenuTitle = strOrder[i][0];
			String strMoney 	= strOrder[i][1];
			String strAmount 	= strOrder[i][2];
			
			// Inflated without a parent; the row is attached to the table by addView at the end of
			// this iteration.
			TableRow detailview = (TableRow) layoutinflater.inflate(nLayoutFoodorder, null);
			TextView textMenuName = (TextView) detailview.findViewById(nIdTextMenuName);
			TextView textMenuMoney = (TextView) detailview.findViewById(nIdTextMenuMoney);
			TextView textMenuAmount = (TextView) detailview.findViewById(nIdTextMenuAmount);
			TextView textMenuTotal = (TextView) detailview.findViewById(nIdTextMenuTotal);
			
			textMenuName.setText(strMenuTitle);
			// The currency string is placed directly in front of the number in price and total
			// cells, so "$" and "1500" give "$1500".
			textMenuMoney.setText(strCurrency + strMoney);
			textMenuAmount.setText(strAmount);
			
			int nTotal = 0;
			
			if(strMoney != null && strAmount != null){
				// Line breaks are stripped so that values such as "1500\n" still parse. A price or
				// quantity that is not an integer is logged, and the row then adds 0 to the
				// subtotal.
				strMoney = strMoney.replaceAll("(\r\n|\r|\n|\n\r)","");
				strAmount = strAmount.replaceAll("(\r\n|\r|\n|\n\r)","");
				try{
					int nMoney  = Integer.parseInt(strMoney);
					int nAmount = Integer.parseInt(strAmount);
					nTotal = nMoney * nAmount;
				}catch(Exception e){
					Log.e(TAG, e.getMessage() + "");
					nTotal = 0;
				}
			}
			
			nSubTotal += nTotal;
			textMenuTotal.setText(strCurrency + nTotal);
			
			Detaillayout.addView(detailview);
		}
		
		// The tax is a percentage of the subtotal, truncated to an int. For example, a subtotal of
		// 1005 at 10% gives 100.5, shown as 100, for a total of 1105.
		int nTaxService = (int) (nSubTotal * (fTax / 100));
		int nTotal = nSubTotal + nTaxService;

		textSubTotoal.setText(strCurrency + nSubTotal);
		textTaxService.setText(strCurrency + nTaxService);
		textTotal.setText(strCurrency + nTotal);
	}

	/**
	 * Maps a language code to its localized label array and stores that array in mArrayOrder. Code
	 * 2 and any code without a case of its own, such as 6, 11 or 12, get the English array.
	 */
	private void tasteArrayString(int nLanguage) 
	{
		Resources res = getResources();
		int nArrayOrderEn = res.getIdentifier("ve_common_order_en", "array", mPackageName);
		int nArrayOrderKo = res.getIdentifier("ve_common_order_ko", "array", mPackageName);
		int nArrayOrderDe = res.getIdentifier("ve_common_order_de", "array", mPackageName);
		int nArrayOrderJa = res.getIdentifier("ve_common_order_ja", "array", mPackageName);
		int nArrayOrderCn = res.getIdentifier("ve_common_order_cn", "array", mPackageName);
		int nArrayOrderTw = res.getIdentifier("ve_common_order_tw", "array", mPackageName);
		int nArrayOrderTh = res.getIdentifier("ve_common_order_th", "array", mPackageName);
		int nArrayOrderAr = res.getIdentifier("ve_common_order_ar", "array", mPackageName);
		int nArrayOrderFr = res.getIdentifier("ve_common_order_fr", "array", mPackageName);
		int nArrayOrderEs = res.getIdentifier("ve_common_order_es", "array", mPackageName);
		
		// nLanguage is the language code of the order; unknown codes fall back to English
		switch (nLanguage) {
		case 1:
			mArrayOrder = getResources().getStringArray(nArrayOrderKo);
			break;
		case 2:
			mArrayOrder = getResources().getStringArray(nArrayOrderEn);
			break;
		case 3:
			mArrayOrder = getResources().getStringArray(nArrayOrderJa);
			break;
		case 4:
			mArrayOrder = getResources().getStringArray(nArrayOrderCn);
			break;
		case 5:
			mArrayOrder = getResources().getStringArray(nArrayOrderDe);
			break;
		case 7:
			mArrayOrder = getResources().getStringArray(nArrayOrderFr);
			break;
		case 8:
			mArrayOrder = getResources().getStringArray(nArrayOrderEs);
			break;
		case 9:
			mArrayOrder = getResources().getStringArray(nArrayOrderEs);
			break;
		case 10:
			mArrayOrder = getResources().getStringArray(nArrayOrderAr);
			break;
		case 13:
			mArrayOrder = getResources().getStringArray(nArrayOrderTh);
			break;
		case 15:
			mArrayOrder = getResources().getStringArray(nArrayOrderTw);
			break;
		default:
			mArrayOrder = getResources().getStringArray(nArrayOrderEn);
			break;
		}
	}

}
