package net.elnenix.fuboco.api;

/**
 * Callback pair for menu and settings clicks, handled by implementers.
 */
public interface TitleListeners 
{
	void onMenuClicked();
	void onSettingClicked();
}
