/*
 * Lets the user type a place name and pick a matching location from a bundled XML tree of china,
 * province, city and town elements, then hands that location's ids back to the caller. Each
 * keystroke re-parses the XML through domxml and parse, which fill the shared data list with
 * "province,city,town" strings that addlist shows. Tapping a row runs findid and parseid on that
 * string to set stpid, cityid and townid, which go back with result code 1. The back button
 * returns result code 0 with no extras.
 */
package com.raltenex.haier.tvrc.ui.activity.bind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.CustomPress;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchLoc extends Activity {

	private Button searchback;
	private EditText etloc;
	private ListView listview;
	/**
	 * Current query text; parse compares every node name against it.
	 */
	public String stresult = "";
	/**
	 * Rows for the result list; cleared and refilled on every text change and shared by each
	 * adapter addlist creates.
	 */
	List<String> data = new ArrayList<String>();
	public String stpid;
	public String cityid;
	public String townid;
	private Element nowElementCity;
	private Element nowElementTown;
	private String shengname;
	private InputStream inputStream;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_loc);
		searchback = (Button) findViewById(R.id.search_back);
		searchback.setOnTouchListener(new CustomPress(0.65f));
		etloc = (EditText) findViewById(R.id.search_edittext);
		
		listview = (ListView) findViewById(R.id.search_result);
		// Defaults of "0" keep Integer.parseInt in onItemClick working when parseid finds no match
		// at some level.
		stpid = "0";
		cityid = "0";
		townid = "0";
        Drawable img_search = getResources().getDrawable(R.drawable.ir_icon_search);  
        // setCompoundDrawables draws with the bounds the drawable already has, so they must be set
        // first.
        img_search.setBounds(0, 0, 50, 50);
        etloc.setCompoundDrawables(img_search, null, null, null); 
		
		// The list starts with a single 中国 entry; onItemClick answers a tap on it with a toast
		// instead of returning a result.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemTitle", "中国 ");
		listItem.add(map);
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.search_list, new String[] { "ItemTitle" },
				new int[] { R.id.ItemTitle });
		
		listview.setAdapter(listItemAdapter);
		
		inputStream = this.getClassLoader().getResourceAsStream("com/raltenex/haier/tvrc/ui/activity/bind/loc.xml");
		init();
		
		searchback.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent();
				
				setResult(0, intent);
				
				finish();
			}
		});
		
	}

	
	private void init() {
		etloc.addTextChangedListener(mTextWatcher);
		listview.setOnItemClickListener(new onclick());

	}

	TextWatcher mTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable arg0) {
		}

		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
		}

		// An empty query leaves the list empty: data is cleared and shown before the search runs,
		// and the search runs only for non-empty text.
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			data.clear(); // 清理缓存
			addlist();
			if (etloc.getText() != null) {
				stresult = etloc.getText().toString();
				if (!stresult.equals("")) {
					domxml();
					addlist();

				}

			}

		}

	};

	/**
	 * Sets stpid, cityid and townid as a side effect through parseid; id is returned unchanged
	 * from 0.
	 */
	public int findid(String name) {
		int id = 0;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Parsing consumes the stream, so each lookup opens it again.
			inputStream = this.getClassLoader().getResourceAsStream("com/raltenex/haier/tvrc/ui/activity/bind/loc.xml");
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			parseid(root, name);
			addlist();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Uses substring tests in reverse: each node name is looked up inside the chosen row text. A
	 * later match in document order overwrites an earlier one.
	 */
	private void parseid(Element element,String name) {
		NodeList nodelist = element.getChildNodes();
		int size = nodelist.getLength();
		for (int i = 0; i < size; i++) {
			Node element2 = nodelist.item(i);
			String tagName = element2.getNodeName();
			if (tagName.equals("china")) {
				if (element2.getNodeType() == Node.ELEMENT_NODE) {// 如果类型等于元素类型
					Log.i("通知：", "遍历开始");
					parseid((Element) element2,name);
					Log.i("通知：", "遍历结束");
				}
			}
			if (tagName.equals("province")) {
				Element nowelement1 = (Element) element2;

				int e = name.indexOf(nowelement1.getAttribute("pname"));
					if (e > 0 || e == 0) {
							stpid = nowelement1.getAttribute("pid");
							
					}
			
				// Provinces are always descended into, whether or not their name matched.
				parseid((Element) element2,name);
			}
			
			if (tagName.equals("city")) {
				nowElementCity = (Element) element2;
				int d = name.indexOf(nowElementCity.getAttribute("name"));

				// Only cities whose name appears in the row are searched for towns, so a town
				// under a non-matching city never sets townid.
				if (d > 0 || d == 0) {

					cityid = nowElementCity.getAttribute("locid");
				
				parseid(nowElementCity,name);
				}
			}
			if (tagName.equals("town")) {
				Element nowElementTown = (Element) element2;
				int a = name.indexOf(nowElementTown.getAttribute("name"));

				if (a > 0 || a == 0) {

					townid = nowElementTown.getAttribute("townid");
				}
			}
		}

	}

	class onclick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The cast relies on each row's root view being a TextView, which the search_list
			// layout must provide for both adapters.
			TextView textView = (TextView) view;
			String str = (String) textView.getText();
			
			int a = str.indexOf("中国");
			// Together the two tests mean a < 0, so only rows without 中国 are accepted.
			if (a != 0 && a <= 0) {		
				
				findid(str);
				// parseInt requires the pid, locid and townid attributes to hold decimal integers;
				// an absent attribute yields an empty string and throws.
				int ipro=Integer.parseInt(stpid);
				int icity=Integer.parseInt(cityid);
				int itown=Integer.parseInt(townid);
				
				Log.i("id:", stpid+cityid+townid);

				Intent intent = new Intent();
				intent.putExtra("name", str);
				intent.putExtra("stpid", ipro);
				intent.putExtra("cityid",icity );
				intent.putExtra("townid", itown);
				setResult(1, intent);

				finish();

			} else {
				Toast.makeText(SearchLoc.this, "请输入您的地区", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * A new adapter over the same data list is set on each call, so the view shows whatever data
	 * holds at that moment.
	 */
	private void addlist() {
		listview.setAdapter(new ArrayAdapter(this, R.layout.search_list, data));
	}

	public void domxml() {

		InputStream inputStream = this.getClassLoader().getResourceAsStream(
				"com/raltenex/haier/tvrc/ui/activity/bind/loc.xml");

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			parse(root);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree depth first, remembering the current province name in shengname and the
	 * current city in nowElementCity so each town can be listed with its parents.
	 */
	private void parse(Element element) {
		NodeList nodelist = element.getChildNodes();
		int size = nodelist.getLength();
		for (int i = 0; i < size; i++) {
			Node element2 = nodelist.item(i);
			String tagName = element2.getNodeName();
			if (tagName.equals("china")) {
				if (element2.getNodeType() == Node.ELEMENT_NODE) {// 如果类型等于元素类型
					Log.i("通知：", "遍历开始");
					parse((Element) element2);
					Log.i("通知：", "遍历结束");
				}
			}
			if (tagName.equals("province")) {
				Element nowElementPro = (Element) element2;
				shengname = nowElementPro.getAttribute("pname");
				parse(nowElementPro);

			}
			
			if (tagName.equals("city")) {
				nowElementCity = (Element) element2;
				parse(nowElementCity);
			}

			// Here element is the town's parent city, since parse recurses into cities.
			if (tagName.equals("town")) {
				nowElementTown = (Element) element2;
				// Three tests, each a containment check on stresult: d against the city name, e
				// against the town name, and c against province, city and town names joined with
				// no separator. For example, with province "AB", city "CD" and town "EF", the
				// query "DE" matches only through c.
				int d = element.getAttribute("name").indexOf(stresult);
				int e = (nowElementTown.getAttribute("name")).indexOf(stresult);
				String alllocstr =shengname;
				alllocstr+=element.getAttribute("name");
				alllocstr+=nowElementTown.getAttribute("name");
				int c =alllocstr.indexOf(stresult);

				// The else-if chain adds a town at most once even when several tests match.
				if (d > 0 || d == 0) {

					String listdata = shengname+"," ;
					listdata += nowElementCity.getAttribute("name")+",";
					listdata +=nowElementTown.getAttribute("name");
					data.add(listdata);

				} else if(e > 0 || e == 0) {
					String listdata = shengname+"," ;
					listdata += nowElementCity.getAttribute("name")+",";
					listdata +=nowElementTown.getAttribute("name");
					data.add(listdata);
				}
				else if(c>0 || c == 0){
					String listdata = shengname+"," ;
					listdata += nowElementCity.getAttribute("name")+",";
					listdata +=nowElementTown.getAttribute("name");
					data.add(listdata);

				}
			}

		}
	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	

}
