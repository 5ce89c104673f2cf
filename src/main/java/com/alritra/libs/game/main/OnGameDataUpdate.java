/*
 * Observer that CGameDataMgr calls with CUserInfo.cmd after rebuilding user info.
 */
package com.alritra.libs.game.main;

public interface OnGameDataUpdate
{
	public void OnUpdate(String cmd);
}
