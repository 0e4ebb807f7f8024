/*
 * Screen listing effect names from a string-array resource, shown through a MyAdapter subclass
 * that draws each name as a large TextView. Tapping a row closes the screen with a result code
 * equal to the row position plus one; Cancel closes it with -1. The caller reads the effect choice
 * from that result code.
 */
package com.BelreTro.Penman;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class PenmanEffect extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.effectview);
		initList();
	}
	
	private void initList(){
		myList = (ListView)findViewById(R.id.effect_list);
		Button bt = (Button)findViewById(R.id.effect_cancel);
		bt.setOnClickListener(this);
		effects = getResources().getStringArray(R.array.effect);
		myAdapter = new MyAdapter<String>(this, effects){
			// Builds a plain TextView when none is recycled, because MyAdapter's getView returns
			// the view unchanged.
			public View getView(int position, View convertView, ViewGroup parent) {
				View vi = convertView;
				if(vi==null){
					vi=new TextView(PenmanEffect.this);
				}
				((TextView)vi).setTextSize(24);
				// myList here is the adapter's string array
				((TextView)vi).setText(myList[position]);
				return vi;
			}
		};
		
		myList.setAdapter(myAdapter);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Plus one makes the first row return 1, the lowest effect code in Const.
				setEffect(position+1);
			}
		});
	}
	
	private void setEffect(int effect){
		setResult(effect);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.effect_cancel){
			// -1 tells the caller that no effect was chosen.
			setResult(-1);
			finish();
		}
	}

	private ListView myList = null;
	private MyAdapter<String> myAdapter = null;
	private String[] effects = null;
}
