/*
 * Shows the parking spaces of one lot as a list and lets the user navigate to, take up or release
 * a space. InitAndShow and RefreshAndShow start a DataWorkThread whose Result arrives at
 * GetPSListHandler. That handler stores the spaces in m_lsPS, turns them into row maps in mData
 * and installs a new MyAdapter. Drawing a row with no cached head starts another worker, whose
 * reply lands in GetPSOwnerHeadHandler. Take-up and release ask for confirmation and run a worker;
 * their handlers pass the taken space, or null, to the parent's SetTakeupPS and reload m_lPLotId.
 * InitAndShow must run first, because the handlers and listeners use the parent it stores.
 */
package com.wellato.cpsapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.cpsapp.data.DataWorkThread;
import com.wellato.cpsapp.data.Result;
import com.wellato.cpsapp.struct.PSOwner;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.util.TypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PSListView extends ListView {

	/**
	 * Action ids given to each ActionItem and matched again in the popup's click listener.
	 */
	private static final int ID_NAVI		= 1;
	private static final int ID_USE			= 2;
	private static final int ID_FINDCAR		= 3;
	private static final int ID_RELEASE		= 4;
	private static final int ID_FAVOR		= 5;
	private static final int ID_PRAISE		= 6;

	/**
	 * Lot whose spaces are shown, kept so the take-up and release handlers can reload the same
	 * lot.
	 */
	private Long 				m_lPLotId;
	/**
	 * Position of the row last clicked, or whose row button was last pressed; the popup listener
	 * reads it later to find the space.
	 */
	private Integer 			m_iCurPS;

	/**
	 * Spaces from the last successful list reply; index i here is row i of mData and of the
	 * adapter.
	 */
	private List<ParkingSpace> 	m_lsPS;
	/**
	 * One map per row, built by getData; getView also stores the row's ViewHolder in it under
	 * "holder".
	 */
	private List<Map<String, Object>> mData;

	private MainActivity m_atParent;

	/**
	 * Receives the list reply: what 0 shows any error text and opens Login on code 401, and what 1
	 * replaces the data and the adapter.
	 */
	private Handler GetPSListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = null;

			if (msg.obj != null) {
				r = (Result) msg.obj;
			}

			switch (msg.what) {
			case 0: //exception
	    		if (r.errMsg != null){
	    			Toast.makeText(m_atParent.getApplicationContext(), r.errMsg, Toast.LENGTH_SHORT).show();
	    		}

	    		//unauthorized
	    		if (r.errCode == 401){
	    			Intent loginIntent = new Intent(PSListView.this.m_atParent, Login.class);
	    			PSListView.this.m_atParent.startActivity(loginIntent);
	    		}
				break;
			case 1:
				//success
				if (r != null){
					m_lsPS = r.lsPS;
					mData = PSListView.this.getData(m_lsPS);
					MyAdapter adapter = new MyAdapter(m_atParent.getApplicationContext()); //使用自定义的Adapter
					// A new adapter is set rather than notifying the old one, so the list redraws
					// entirely from the rebuilt mData.
					PSListView.this.setAdapter(adapter);
				}
				break;
			}
		}
	};

	/**
	 * Receives one owner head image. It stores the image in the matching row map and paints it
	 * into the holder recorded for that row, while that holder still shows the row.
	 */
	private Handler GetPSOwnerHeadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = null;

			if (msg.obj != null){
				r = (Result) msg.obj;
			}

			switch (msg.what) {
			case 0: //exception
	    		if (r.errMsg != null){
	    			Toast.makeText(m_atParent.getApplicationContext(), r.errMsg, Toast.LENGTH_SHORT).show();
	    		}

	    		//unauthorized
	    		if (r.errCode == 401){
	    			Intent loginIntent = new Intent(PSListView.this.m_atParent, Login.class);
	    			PSListView.this.m_atParent.startActivity(loginIntent);
	    		}
				break;
			case 1:
				//success
				if (r != null){
					byte[] bHead = r.psOwner.getHead();
					if (bHead != null && mData != null)  {
						// Rows are matched by id, with null matching null, and only the first
						// matching row is updated.
						Long lRecvPSID = r.psOwner.getID();

						int i = 0;
						int len = mData.size();
						while (i < len){
							Map<String, Object> map = mData.get(i);
							Long lID = (Long)map.get("lID");
							if (lRecvPSID != null ? lRecvPSID.equals(lID) : lID == null){
								// Caching the bytes in the map lets later getView calls paint the
								// head directly instead of requesting it again.
								map.put("cHead", bHead);
								ViewHolder holder = (ViewHolder)map.get("holder");
								// A recycled holder now showing another row (its tag holds that row) is left alone.
								if (holder != null && Integer.valueOf(i).equals(holder.viewBtn_Navi.getTag()))
									holder.img_head.setImageBitmap(TypeConverter.bytesToBitmap(bHead));
								break;
							}

							i++;
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Handles the take-up reply: on success it looks up the returned id in the current list and
	 * gives that space to the parent, then reloads the lot. If the id is not in m_lsPS, null is
	 * passed.
	 */
	private Handler usePSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = null;

			if (msg.obj != null){
				r = (Result) msg.obj;
			}

			switch (msg.what) {
			case 0: //exception
	    		if (r.errMsg != null){
	    			Toast.makeText(m_atParent.getApplicationContext(), r.errMsg, Toast.LENGTH_SHORT).show();
	    		}

	    		//unauthorized
	    		if (r.errCode == 401){
	    			Intent loginIntent = new Intent(PSListView.this.m_atParent, Login.class);
	    			PSListView.this.m_atParent.startActivity(loginIntent);
	    		}
				break;
			case 1:
				//success
				if (r != null){
					//刷新当前车位列表
					m_atParent.SetTakeupPS(GetPSInList(r.lPSID));
					PSListView.this.RefreshAndShow(m_lPLotId);
				}
				break;
			}
		}
	};

	/**
	 * Handles the release reply: on success it clears the parent's taken space and reloads the
	 * same lot, so the row buttons switch back to take-up.
	 */
	private Handler releasePSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = null;

			if (msg.obj != null){
				r = (Result) msg.obj;
			}

			switch (msg.what) {
			case 0: //exception
	    		if (r.errMsg != null){
	    			Toast.makeText(m_atParent.getApplicationContext(), r.errMsg, Toast.LENGTH_SHORT).show();
	    		}

	    		//unauthorized
	    		if (r.errCode == 401){
	    			Intent loginIntent = new Intent(PSListView.this.m_atParent, Login.class);
	    			PSListView.this.m_atParent.startActivity(loginIntent);
	    		}
				break;
			case 1:
				//success
				if (r != null){
					//刷新当前车位列表
					m_atParent.SetTakeupPS(null);
					PSListView.this.RefreshAndShow(m_lPLotId);
				}
				break;
			}
		}
	};

	public PSListView(Context context) {
		super(context);
	}

	/**
	 * Stores the parent, starts the first list load and installs the row popup and the context
	 * menu; the list stays empty until GetPSListHandler gets a success reply.
	 */
	public void InitAndShow(MainActivity at, Long lPLotId){
		m_atParent = at;

		DataWorkThread dataWorkThread = new DataWorkThread(GetPSListHandler, 3);
		// 设置参数
		dataWorkThread.m_lPSLotID = lPLotId;
		// Saved here, before any reply, so a later take-up or release reloads this lot.
		m_lPLotId = lPLotId;
		// 启动线程
		dataWorkThread.start();

		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// Kept in a field because the popup's listener runs after this method returns and
				// reads the position from there.
				m_iCurPS = position;

				CPSApp app = (CPSApp)m_atParent.getApplication();
				ParkingSpace ps = app.m_psTakeup;
				// With no taken space the id 0 is used, so no row matches unless a space has id 0.
				// For example, with taken id 42, the row with id 42 gets the release item and
				// every other row gets the use item.
				Long lTakeupPSID = (ps == null? 0 : ps.getID());
				Boolean bIsTakeupPS = (lTakeupPSID.equals(m_lsPS.get(m_iCurPS).getID()));

				ActionItem itemNavi= new ActionItem(ID_NAVI, "导航", getResources().getDrawable(R.drawable.ic_add));
				ActionItem itemUse = new ActionItem(ID_USE, "占用", getResources().getDrawable(R.drawable.ic_accept));
				ActionItem itemRelease = new ActionItem(ID_RELEASE, "归还", getResources().getDrawable(R.drawable.ic_up));
				ActionItem itemFavor = new ActionItem(ID_FAVOR, "收藏", getResources().getDrawable(R.drawable.ic_up));
				ActionItem itemPraise = new ActionItem(ID_PRAISE, "赞一个", getResources().getDrawable(R.drawable.ic_up));
				itemFavor.setSticky(true);
				itemPraise.setSticky(true);

				QuickActions mQuickAction = new QuickActions(m_atParent);
				mQuickAction.addActionItem(itemNavi);
				// Only one of release or use is offered, after navigate.
				if (bIsTakeupPS){
					mQuickAction.addActionItem(itemRelease);
				}
				else{
					mQuickAction.addActionItem(itemUse);
				}

				mQuickAction.setOnActionItemClickListener(new QuickActions.OnActionItemClickListener() {
			        @Override
			        public void onItemClick(QuickActions quickAction, int pos, int actionId) {
			        	// Uses the position stored at click time to pick the space.
			        	ParkingSpace ps = m_lsPS.get(m_iCurPS);

			            switch (actionId){
			            	case ID_NAVI:
			            		PSNavi(ps);
			            		break;

			            	case ID_USE:
			            		PSTakeUp(ps.getID());
			            		break;
			            	case ID_RELEASE:
			            		PSRelease(ps.getID());
			            		break;
			            }
			        }
			    });

			    mQuickAction.setOnDismissListener(new QuickActions.OnDismissListener() {
			        @Override
			        public void onDismiss() {
			        }
			    });

			    mQuickAction.show(v);
			}
		});

		// Context menu with item ids 0 and 1 in group 0.
		this.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("车位操作");
				menu.add(0, 0, 0, "收藏该车位");
				menu.add(0, 1, 0, "纠错");
			}
		});
	}

	/**
	 * Starts the same list request as InitAndShow but leaves the listeners alone; the reply again
	 * replaces mData, m_lsPS and the adapter.
	 */
	public void RefreshAndShow(Long lPLotId){
		DataWorkThread dataWorkThread = new DataWorkThread(GetPSListHandler, 3);
		// 设置参数
		dataWorkThread.m_lPSLotID = lPLotId;
		m_lPLotId = lPLotId;
		// 启动线程
		dataWorkThread.start();
	}

	/**
	 * Builds one map per space in list order, so each map's index equals the index in lsPS; a null
	 * list gives an empty list.
	 */
	private List<Map<String, Object>> getData(List<ParkingSpace> lsPS){

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		if (lsPS == null)
			return list;

		for (int i = 0; i < lsPS.size(); i++){
			ParkingSpace ps = lsPS.get(i);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("lID", ps.getID());
			map.put("img_head", R.drawable.head);

			// Grades 1 to 11 each pick their own icon and label; any other grade is shown like
			// grade 1.
			switch (ps.getUserGrade()){
			case 1:
				map.put("img_grade", R.drawable.usergrade1);
				map.put("txt_grade", "一级");
				break;
			case 2:
				map.put("img_grade", R.drawable.usergrade2);
				map.put("txt_grade", "二级");
				break;
			case 3:
				map.put("img_grade", R.drawable.usergrade3);
				map.put("txt_grade", "三级");
				break;
			case 4:
				map.put("img_grade", R.drawable.usergrade4);
				map.put("txt_grade", "四级");
				break;
			case 5:
				map.put("img_grade", R.drawable.usergrade5);
				map.put("txt_grade", "五级");
				break;
			case 6:
				map.put("img_grade", R.drawable.usergrade6);
				map.put("txt_grade", "六级");
				break;
			case 7:
				map.put("img_grade", R.drawable.usergrade7);
				map.put("txt_grade", "七级");
				break;
			case 8:
				map.put("img_grade", R.drawable.usergrade8);
				map.put("txt_grade", "八级");
				break;
			case 9:
				map.put("img_grade", R.drawable.usergrade9);
				map.put("txt_grade", "九级");
				break;
			case 10:
				map.put("img_grade", R.drawable.usergrade10);
				map.put("txt_grade", "十级");
				break;
			case 11:
				map.put("img_grade", R.drawable.usergrade11);
				map.put("txt_grade", "11级");
				break;
			default://unknown
				map.put("img_grade", R.drawable.usergrade1);
				map.put("txt_grade", "一级");
				break;
			}


			// Statuses 1 to 8 each pick their own icon and label; any other status is shown like
			// status 1.
			switch (ps.getStatus()){
			case 1:
				map.put("img_status", R.drawable.psstatus1);
				map.put("txt_status", "禁用");
				break;
			case 2: //UNKNOWN
				map.put("img_status", R.drawable.psstatus2);
				map.put("txt_status", "未知");
				break;
			case 3: //自有车位超时
				map.put("img_status", R.drawable.psstatus3);
				map.put("txt_status", "超占");
				break;
			case 4: //USED
				map.put("img_status", R.drawable.psstatus4);
				map.put("txt_status", "占用");
				break;
			case 5:
				map.put("img_status", R.drawable.psstatus5);
				map.put("txt_status", "将禁");
				break;
			case 6: //待用
				map.put("img_status", R.drawable.psstatus6);
				map.put("txt_status", "询问");
				break;
			case 7: //空闲
				map.put("img_status", R.drawable.psstatus7);
				map.put("txt_status", "空闲");
				break;
			case 8: //自有车位长空时间
				map.put("img_status", R.drawable.psstatus8);
				map.put("txt_status", "长空");
				break;
			default://unknown
				map.put("img_status", R.drawable.psstatus1);
				map.put("txt_status", "禁用");
				break;
			}

			map.put("img_code", R.drawable.code);
			map.put("txt_code", ps.getCode());

			map.put("img_price", R.drawable.price);
			// The price is joined to a fixed suffix, so a price of 5 is shown as 5 followed by
			// that suffix.
			map.put("txt_price", ps.getPrice() + "点/次");

			// cHead starts null, so the first draw of each row requests the owner head.
			map.put("cHead", null);
			list.add(map);
		}

		return list;
	}

	/**
	 * Caches a row's views so a recycled row skips findViewById; viewBtn_Navi's tag also records
	 * which position the holder shows, and the head handler checks it.
	 */
	public final class ViewHolder{
		public ImageView 	img_head;
		public ImageView 	img_grade;
		public TextView 	txt_grade;
		public ImageView 	img_status;
		public TextView 	txt_status;
		public ImageView 	img_code;
		public TextView 	txt_code;
		public ImageView	img_price;
		public TextView 	txt_price;

		public ImageButton	viewBtn_Navi;
		public ImageButton	viewBtn_TakeUp;
	}

	/**
	 * Draws rows from mData and m_lsPS by position, so both must come from the same reply.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// mData is set by GetPSListHandler before the adapter is created, so it is not null
			// here.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A new row is inflated and its holder kept as the view's tag; a recycled row takes
			// its holder back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.pslist_row, null);

				holder.img_head = (ImageView)convertView.findViewById(R.id.pslistview_img_head);
				holder.img_grade = (ImageView)convertView.findViewById(R.id.pslistview_img_grade);
				holder.txt_grade = (TextView)convertView.findViewById(R.id.pslistview_txt_grade);
				holder.img_status = (ImageView)convertView.findViewById(R.id.pslistview_img_status);
				holder.txt_status = (TextView)convertView.findViewById(R.id.pslistview_txt_status);
		        holder.img_code = (ImageView)convertView.findViewById(R.id.pslistview_img_code);
		        holder.txt_code = (TextView)convertView.findViewById(R.id.pslistview_txt_code);
		        holder.img_price = (ImageView)convertView.findViewById(R.id.pslistview_img_price);
		        holder.txt_price = (TextView)convertView.findViewById(R.id.pslistview_txt_price);
		        holder.viewBtn_Navi = (ImageButton)convertView.findViewById(R.id.pslistview_imgbtn_navi);
		        holder.viewBtn_TakeUp = (ImageButton)convertView.findViewById(R.id.pslistview_imgbtn_takeup);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Lets a late head reply find this row's views; as views are recycled, one holder can
			// be recorded on several rows, which is why the handler checks the tag.
			mData.get(position).put("holder", holder);

			byte[] bHead = (byte[])mData.get(position).get("cHead");
			// With no cached bytes, the default head becomes the background and any bitmap left
			// from a recycled row is cleared. A worker then asks for the owner head by the row's
			// id. Each draw of such a row starts another request until a reply fills cHead.
			if (bHead == null){
				holder.img_head.setBackgroundResource((Integer) mData.get(position).get("img_head"));
				holder.img_head.setImageDrawable(null);

				//异步获取车位主人头像
				DataWorkThread dataWorkThread = new DataWorkThread(GetPSOwnerHeadHandler, 9);
				// 传入参数
				PSOwner psOwner = new PSOwner();
				psOwner.setID((Long)mData.get(position).get("lID"));
				dataWorkThread.m_psOwner = psOwner;
				// 启动线程
				dataWorkThread.start();
			}
			else{
				holder.img_head.setImageBitmap(TypeConverter.bytesToBitmap(bHead));
			}

			holder.img_grade.setBackgroundResource((Integer) mData.get(position).get("img_grade"));
			holder.txt_grade.setText((String) mData.get(position).get("txt_grade"));

			holder.img_status.setBackgroundResource((Integer) mData.get(position).get("img_status"));
			holder.txt_status.setText((String) mData.get(position).get("txt_status"));

			holder.img_code.setBackgroundResource((Integer) mData.get(position).get("img_code"));
			holder.txt_code.setText((String) mData.get(position).get("txt_code"));

			holder.img_price.setBackgroundResource((Integer) mData.get(position).get("img_price"));
			holder.txt_price.setText((String) mData.get(position).get("txt_price"));

			// Reset on every draw, so a recycled holder's tag always names the row it now shows.
			holder.viewBtn_Navi.setTag(Integer.valueOf(position));
			holder.viewBtn_Navi.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The position is read from the button's tag, which getView resets for
							// each row drawn.
							Integer iPos = Integer.parseInt(v.getTag().toString());
							m_iCurPS = iPos;

				        	if (m_lsPS != null && m_lsPS.size() > 0){
					        	ParkingSpace psTarget = m_lsPS.get(iPos);
					        	PSNavi(psTarget);
				        	}
						}
					}
			);

    		// Same taken-space test as in the row popup; it decides which button image and action
    		// this row gets.
    		CPSApp app = (CPSApp)m_atParent.getApplication();
    		ParkingSpace ps = app.m_psTakeup;
    		Long lTakeupPSID = (ps == null ? 0 : ps.getID());
    		Boolean bIsTakeupPS = (lTakeupPSID.equals(m_lsPS.get(position).getID()));

    		// Both branches set the tag, the image and the listener, so a recycled row never keeps
    		// another row's action.
    		if (bIsTakeupPS){
    			holder.viewBtn_TakeUp.setTag(Integer.valueOf(position));
    			holder.viewBtn_TakeUp.setImageResource(R.drawable.release_small);
    			holder.viewBtn_TakeUp.setOnClickListener(
    					new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							Integer iPos = Integer.parseInt(v.getTag().toString());
    							m_iCurPS = iPos;

    							PSRelease(m_lsPS.get(iPos).getID());
    						}
    					}
    			);
    		}
    		else{
    			holder.viewBtn_TakeUp.setTag(Integer.valueOf(position));
    			holder.viewBtn_TakeUp.setImageResource(R.drawable.takeup);
    			holder.viewBtn_TakeUp.setOnClickListener(
    					new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							Integer iPos = Integer.parseInt(v.getTag().toString());
    							m_iCurPS = iPos;

    							PSTakeUp(m_lsPS.get(iPos).getID());
    						}
    					}
    			);
    		}

			return convertView;
		}

	}

	//占用车位
	public void PSTakeUp(final Long lPSID){
		// A taken-space id above 0 means a space is already held, so only a notice is shown.
		// Otherwise, after confirmation, a worker sends the request with m_bUsePS true and replies
		// to usePSHandler.
		CPSApp app = (CPSApp)m_atParent.getApplication();
		ParkingSpace ps = app.m_psTakeup;
		Long lTakeupPSID = (ps == null ? 0 : ps.getID());

		if (lTakeupPSID > 0){
			new AlertDialog.Builder(m_atParent).setTitle("提示：").setMessage("您当前已经占用一个车位，请先归还！").setPositiveButton("确定", null).show();
		}
		else{
			new AlertDialog.Builder(m_atParent).setTitle("请确认：").setMessage("现在占用该车位吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
		    		DataWorkThread dataWorkThread = new DataWorkThread(usePSHandler, 5);
		    		// 设置参数
		    		dataWorkThread.m_lUsePSID = lPSID;
		    		dataWorkThread.m_bUsePS = true;
		    		// 启动线程
		    		dataWorkThread.start();
				}
			}).setNegativeButton("取消", null).show();
		}
	}

	//归还车位
	public void PSRelease(final Long lPSID){
		// After confirmation, a worker built with the same code as take-up runs with m_bUsePS
		// false; its reply goes to releasePSHandler.
		new AlertDialog.Builder(m_atParent).setTitle("请确认：").setMessage("现在归还该车位吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
	    		DataWorkThread dataWorkThread = new DataWorkThread(releasePSHandler, 5);
	    		// 设置参数
	    		dataWorkThread.m_lUsePSID = lPSID;
	    		dataWorkThread.m_bUsePS = false;
	    		// 启动线程
	    		dataWorkThread.start();
			}
		}).setNegativeButton("取消", null).show();
	}

	//导航至车位
	public void PSNavi(ParkingSpace psTarget){
    	//提起主Activity函数
    	m_atParent.NaviToPS(psTarget);
	}

	//获取当前车位列表中的车位信息
	private ParkingSpace GetPSInList(Long lPSID){
		// Linear search of m_lsPS by id, with null matching null. Returns the first match, or null
		// when the list is null or has no match.
		ParkingSpace r = null;

		if (m_lsPS != null){
			int i = 0;
			int iSize = m_lsPS.size();
			while (i < iSize){
				Long lID = m_lsPS.get(i).getID();
				if (lPSID != null ? lPSID.equals(lID) : lID == null){
					r = m_lsPS.get(i);
					break;
				}

				i++;
			}
		}

		return r;
	}

}
