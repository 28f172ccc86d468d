/*
 * Base scene for the hall's zone list. It keeps zone names, ids and flags in static arrays shared
 * by every instance and fills them from a ListMessage delivered as command 400. Subclasses build
 * the views and react to a chosen zone. When auto-select is on and a zone was recorded, the third
 * idle update enters that zone automatically. notifyListener maps clicks on layers of the hall and
 * common pak scenes to the auto-select toggle, a confirmation menu and the message popup.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.a.d.message.AuthRequest;
import com.tencent.qqgame.a.d.message.ListMessage;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.Logger;

/**
 * Hall scene that lists the game zones.
 */
public abstract class AdLoadScene extends GameMapView {
	
	/**
	 * zone name list
	 */
	public static String[] itemNames = null;
	public static String[] sceneNames = null;
	public static String[] sceneTexts = null;
	public static String[] sceneIcons = null;
	
	public static int[] itemIds = null;
	
	/**
	 * zone ids
	 */
	public static short[] itemFlags = null;
	
	/**
	 * text after the '|' of each zone name
	 */
	public static String[] itemExtras = null;
	
	/**
	 * idle updates counted before the last zone is entered automatically
	 */
	public static int retryCount = 0;
	
	public static String statusText = "";
	
	public static byte flag = 0;
	public static int counter = 0;
	public static String adConfigName ="QQGame_AdConfig";
	
	private final String baseUrl = "http://wap.example/i/214/@{MGHALLGID}";
	
	private DialogWidget menu;
	
	protected boolean adEnabled = true;
	
	private int state = 0;
	
	protected MessagePopup spinner; 
	
	/**
	 * 创建登录厅
	 * 
	 * @param havegame
	 *            是否显示游戏列表 true有游戏列表 false没有游戏列表
	 */
	public static AdLoadScene create(boolean havegame, PakFile scene){
		// Always builds a NumberPanelScene as the concrete scene.
		return new NumberPanelScene(havegame,scene);
	}
	
	public AdLoadScene(boolean havegame, PakFile scene){
		this.scene = scene;
		// Without a supplied pak the common hall pak is loaded; its layer 5 holds the auto-select
		// toggle handled in notifyListener.
		if(scene == null){
			loadScene("/CommHall.pak");
		}
		
		loadLayer(5);		

		setBarSize(0, -1);
		
		scrollLayer(0, 0, width, height);
		
		// adEnabled ends up true when no zone names are loaded yet, and otherwise follows
		// havegame.
		adEnabled = (itemNames!=null && itemNames.length!=0);
		
		adEnabled = adEnabled ? havegame : true;
		
		initViews();
		MovingClip rectAd = getPressableById(3);
		// Item 3's place is taken by the spinner and the item is hidden; without item 3 the
		// spinner sits at x = width - 70, y = 5.
		if(rectAd != null){
			rectAd.focusable = false;
			rectAd.visible = false;
			spinner = new MessagePopup(rectAd.x,rectAd.y,this);
		}else{
			spinner = new MessagePopup(width-70,5,this);
		}
		addChild(spinner);
        refreshZoneItems();
	}
	
	/**
	 * Returns the text before the first '|', or the text unchanged when it has no '|' or is null.
	 */
	public static String stripTag(String text)
	{
		if (text != null)
		{
			int index = text.indexOf("|");
			if (index != -1)
			{
				text = text.substring(0, index);
			}
		}

		return text;
	}

	public static void setData(
		String names[],
	    int ids[],
		short flags[])
	{
		// An empty or null list leaves the previous static data in place.
		if (names == null || names.length <= 0)
		{
			return;
		}

		// The caller's names array is stored and trimmed in place, not copied.
		itemNames = names;
		itemIds = ids;
		itemFlags = flags;
		// Split off the text after '|' of each name
		itemExtras = new String[itemNames.length];
		for (int i = itemNames.length - 1; i >= 0; i--)
		{
			int index = itemNames[i].indexOf("|");
			if (index != -1)
			{
				// For example, Gold|hot keeps Gold as the name and hot as the extra; a name
				// without '|' leaves a null extra.
				itemExtras[i] = itemNames[i].substring(index + "|".length());
				itemNames[i] = itemNames[i].substring(0, index);
			}
		}
	}
	
	
	/**
	 * request zone list from server
	 */
	public static void requestZoneList(){
		AuthRequest msg = new AuthRequest();
		GameSession.getSession().sendBytes(msg.encode());
	}
	
	private void refreshZoneItems(){
		Logger.logDebugChecked("ZoneListScene", "updateZoneItemsState()"+GameSession.loginInfo.autoSelectZone);
		// Highlights item 10 when auto-select is on and item 2 when it is off, matching the toggle
		// handling in notifyListener.
		if(GameSession.loginInfo.autoSelectZone)
		{
			selectItem(10, 2);
		}
		else
		{
			selectItem(2, 10);
		}

	}
	
	private boolean isLoading(){		
		return spinner != null && spinner.hasUrgentMessage();
	}
	
	private void applyDefaultZone() {
		if (canAutoSelect()) {
			short zoneId = GameSession.loginInfo.recordZoneId;
			// The recorded zone is looked up in itemFlags; if it is missing, index 0 is selected
			// and -1 is sent as the zone id.
			int index = CommonUtil.indexOf(zoneId, itemFlags);
			if (index == -1) {
				zoneId = -1;
				index = 0;
			}
			onZoneSelected(index);
			showLoadingDialog();
			HallMessageHandler.executeAccelerate_FF((short) 0, zoneId);
			ScreenManager.getInstance().getRenderer().lockCount = 0;
		}
	}
	
	private boolean canAutoSelect() {

		// Auto-select needs the option on, a recorded zone id of zero or more, and no overlay on
		// either the session or the current scene.
		return GameSession.loginInfo.autoSelectZone
			&& GameSession.loginInfo.recordZoneId >= 0
			&& GameSession.getInstance().getTopOverlay()==null
			&& GameSession.getScene().getTopOverlay()==null;
	}
	
	
	@Override
	public void update()
    {
		super.update();
		// after three updates without an urgent message the last zone is entered
		if(!isLoading() && retryCount < 3){
			// retryCount is static and never lowered here, so the automatic entry fires at most
			// once across all instances.
			retryCount += 1;
			if(retryCount==3){
				applyDefaultZone();
			}
		}
    }
	
	protected abstract void initViews();
	
	public abstract void onZoneSelected(int selectedIndex);

	public void applyZoneData(Object msg){
		// The context must be a ListMessage; its codes become the zone flags and its values the
		// ids.
		ListMessage msg2 = (ListMessage)msg;
		loadZones(msg2.names, msg2.codes, msg2.values, msg2.version);
	}

	public void loadZones(String names[], short flags[], int ids[], short chargeVal)
	{
		// Empty lists are ignored, so onZonesLoaded runs only when there is data.
		if(names==null || names.length==0){
			return;
		}
		setData(names, ids, flags);
		onZonesLoaded();
	}
	
	public abstract void onZonesLoaded();
	
	
	@Override
	public boolean dispatchCommand(int cmd, Object context) {
		
		boolean bVal = false;
		switch (cmd) {

		case 400:
			
			applyZoneData(context);
			
			bVal = true;
			break;
		default:
			bVal = super.dispatchCommand(cmd, context);
			break;
		}

		return bVal;
	}
	
	@Override
	public boolean notifyListener(Object subject, Component subscriber)
	{
		if(super.notifyListener(subject, subscriber))
			return true;
		
		if (subscriber instanceof GameMapView) {
			GameMapView subscriber2 = (GameMapView) subscriber;
			if(subscriber2.getLayer()==null)
				return false;
			int layerId = subscriber2.getLayer().parentIndex;
			String sceneName = subscriber2.getSceneName();
			if (sceneName == "/CommHall.pak"){
				if(layerId == 5){
					if (subject instanceof MovingClip) {
						MovingClip clip = (MovingClip) subject;
						// Clip 2 turns auto-select off and clip 10 turns it on; both keep the
						// recorded zone id.
						switch (clip.parentIndex) {
						case 2:
							selectItem(2, 10);
							LoginGameScene.updateLoginFlags(false,GameSession.loginInfo.recordZoneId);
							return true;
						case 10:
							selectItem(10, 2);
							LoginGameScene.updateLoginFlags(true,GameSession.loginInfo.recordZoneId);
							return true;
						default:
							return false;
						}
					}
				}
			}
			
			if (sceneName == "/Comm.pak")
			{

				if (layerId == 3)
				{
					if (subject instanceof MovingClip)
					{
						switch (((MovingClip) subject).parentIndex)
						{
						case 0:
							if (subscriber2 == menu)
							{
								menu.dismiss();
								
								return true;
							}
							return false;
						
							
						case 1:
							if (subscriber2 == menu)
							{
								// The menu carries five ints for the request, read by position and
								// narrowed to short.
								short from = (short) menu.getIntAt(0);
								short oldId = (short) menu.getIntAt(1);
								short newId = (short) menu.getIntAt(2);
								short requestType = (short) menu.getIntAt(3);
								short gameId = (short) menu.getIntAt(4);
								
								showLoadingDialog();
								HallMessageHandler.sendMsg_AccelerateDown_FF(from, 
										 oldId, 
										 newId, 
										 requestType, 
										 gameId);
							
								menu.dismiss();
								
								return true;
							}
							return false;
						default:
							return false;
						}
					}
				}
				else if (layerId == 1)
				{
					if (subject instanceof MovingClip)
					{
						switch (((MovingClip) subject).parentIndex)
						{
						case 0:
							// Popup buttons act only when the click came from the shared popup
							// layer.
							if (subscriber2 == MessagePopup.getPopupLayer())
							{
								spinner.clearCurrent();
								return true;
							}
							
							return false;
						case 1:
							if (subscriber2 == MessagePopup.getPopupLayer())
							{
								spinner.dismissCurrent();
								return true;
							}
							return false;
						default:
							return false;
						}
					}
				}
				else if (layerId == 4)
				{
					if (subject instanceof MovingClip)
					{
						switch (((MovingClip) subject).parentIndex)
						{
						case 0:
							// Here the click is consumed even when it did not come from the popup
							// layer.
							if (subscriber2 == MessagePopup.getPopupLayer())
								spinner.clearCurrent();
							return true;
						default:
							return false;
						}
					}
				}else if (layerId == 5)
				{
					if (subject instanceof MovingClip)
					{
						switch (((MovingClip) subject).parentIndex)
						{
						case 0:
							// In this layer the buttons act on the spinner without checking the
							// subscriber.
							spinner.dismissCurrent();
							return true;
						case 1:
							spinner.clearCurrent();
							return true;
						default:
							return false;
						}
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void onChildRemoved(Component child) {

		// Closing the settings scene re-syncs the highlighted item with the auto-select option.
		if (child instanceof SettingScene) {
			refreshZoneItems();
		} 
	}
    
	public void showDialog(boolean visible) {

		SettingScene settingScene = new SettingScene();
		
		settingScene.setSoundEnabled(visible);
		// Subtraction binds before the shift, so this centers the dialog: a width of 240 and a
		// dialog 200 wide give x = 20.
		settingScene.setPosition(width - settingScene.getWidth() >> 1, height - settingScene.getHeight() >> 1);
		
		
		settingScene.attachTo(this);
	}
	
    /**
     * dispatch key events
     */
    @Override
    public boolean handleKey(int keyCode) {
        if (super.handleKey(keyCode)) {
            return true;
        }
        
        boolean consumed = false;
        
        switch (keyCode) {
        // Key code 4 shows the login scene and is consumed; other keys that super did not take are
        // reported as unhandled.
        case 4:
            showExitDialog();
            consumed = true;
            break;
        default:
            break;
        }
        
        return consumed;
    }
    protected void showExitDialog() {
        ScreenManager.showObject((Object) new LoginGameScene(scene));

    }
    
    protected void showLoadingDialog() {
    	// The gauge scene gets this scene as its child and listener, and the session is enabled
    	// before the gauge is shown.
    	GaugeScene gaugeScene = new GaugeScene(null, null, null,2,this.scene);
		
		gaugeScene.setChild(this);
		gaugeScene.setListener(this);
		GameSession.enable();
		GameSession.showObject((Object) gaugeScene);
	}

}
