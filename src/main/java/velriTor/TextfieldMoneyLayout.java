/*
 * Displays a money amount as an integer part and a two-digit decimal part, parsed from text that
 * uses '.' for thousands and ',' for decimals. The constructor takes the starting amount and a
 * text colour from CustomEdittext attributes 3 and 4, with the colour defaulting to w_orangeTxt.
 * That colour tints the digits, comma and euro sign alike. setValue fills intStr and decStr, which
 * getValue later joins into a double.
 */
package velriTor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class TextfieldMoneyLayout extends LinearLayout {

	TextView intTxt,decTxt, commaTxt;
	LinearLayout mainPriceLayout;
	TextView euroSign;
	String intStr, decStr;

	public TextfieldMoneyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a 			= context.obtainStyledAttributes(attrs, R.styleable.CustomEdittext, 0, 0);
		String mainStr			= a.getString(3);
		int moneItemTextColori	= a.getColor(4, getResources().getColor(R.color.w_orangeTxt));
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wallet_price_textfield, this, true);

		intTxt=(TextView)findViewById(R.id.intTxt);
		decTxt=(TextView)findViewById(R.id.decTxt);
		commaTxt=(TextView)findViewById(R.id.commaTxt);
		mainPriceLayout=(LinearLayout)findViewById(R.id.mainPriceLayout);
		euroSign=(TextView)findViewById(R.id.euroSign);

		setValue(mainStr);
		
		commaTxt.setTextColor(moneItemTextColori);
		intTxt.setTextColor(moneItemTextColori);
		decTxt.setTextColor(moneItemTextColori);
		euroSign.setTextColor(moneItemTextColori);
	}



	public void setValue(String n){

		// Null or empty input changes nothing, so the previous amount stays shown. Before any
		// non-empty value, intStr is null and getValue returns 0.
		if(n!=null && n.length()>0){
			// Example: "1.234,5" loses its dots to become "1234,5" and splits into "1234" and "5".
			// The 5 is padded below to "50", and getValue yields 1234.5.
			String[] strs=n.replace(".", "").split(",");

			if(strs==null || strs.length==0){
				intStr="0";
				decStr="00";
			}else{
				if(strs[0]==null || strs[0].length()==0){
					//empty string
					intStr="0";
				}else{

					if(strs[0]!=null && strs[0].length()>0){
						intStr=strs[0];
					}
				}

				if(strs.length==1){
					decStr="00";
				}else{
					if(strs[1]==null || strs[1].length()==0){
						//empty string
						decStr="00";	
					}else{
						
						if(strs[1]!=null && strs[1].length()>0 && strs[1].length()<2){
							decStr=strs[1];
						}else{
							// Longer decimals are cut, not rounded: "12,345" gives "34".
							decStr=strs[1].substring(0, 2);
						}
					}
				}
			}

			if(decStr.length()==1){
				decStr+="0";
			}
			intTxt.setText(intStr);
			decTxt.setText(decStr);
		}
	}

	public double getValue(){
		double val=0;
		
		try{
			val=Double.parseDouble(intStr+"."+decStr);
		}catch(Exception e){}
		
		return val;
	}
}
