/*
 * Routes a reward-video request to one of two video singletons, falling back to the other when the
 * preferred one has nothing ready. It also remembers the award id and which network last showed an
 * ad.
 */
package com.solladex.game1.ad;

import com.solladex.game1.tools.util.MathUtils;

public class AdManage
{
	public static AdManage instance = new AdManage();
	private int _awardID = -1;
	private int _type = 1;//1 穿山甲  2 广点通
	private AdManage(){}

	//type 决定优先使用的平台,优先平台没有可展示的广告时换另一个
	public void showAd( int awardID ,int type)
	{
		_awardID = awardID;
		_type = type;
		MathUtils.randomRegion( 1 , 10 );
		// A type other than 1 or 2 stores both values but shows nothing.
		if( _type == 1 )
		{
			if( !CSJVideo.instance.show() )
				YLHVideo.instance.show();
		}
		else if( _type == 2 )
		{
			if( !YLHVideo.instance.show() )
				CSJVideo.instance.show();
		}
	}
	public void updateAD()
	{
		if( !CSJVideo.instance.isInit() )
			CSJVideo.instance.adInit();

		if( !CSJCPVideo.instance.isInit() )
			CSJCPVideo.instance.beginLoad();

		if( !YLHVideo.instance.isInit() )
			YLHVideo.instance.adInit();
	}

	public int awardID()
	{
		return _awardID;
	}

	public int awardType()
	{
		return _type;
	}
	public void setType(int type)
	{
		_type = type;
	}
}
