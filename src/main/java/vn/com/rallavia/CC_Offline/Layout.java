/*
 * Holds screen geometry for menus, the loading indicator, the board, clock, title and move markers
 * in static fields that a subclass's init fills in, with instance getters reading them back.
 * Because the fields are static, every Layout instance returns the values written by the most
 * recently constructed subclass. Any field that subclass's init leaves unset keeps its earlier
 * value, or 0 if none set it.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Rect;

public abstract class Layout implements Cons {	

	protected static int s_iBTN_MENU_W;
	protected static int s_iBTN_MENU_H;
	protected static int s_iBTN_LINE_SPACE;
	protected static int s_iCLIP_MENU_SPEED;
	protected static int s_iMENU_BORDER_FRAME_W;
	protected static int s_iMENU_BORDER_FRAME_H;

	/**
	 * Menu button bounds; in the HD layout left and right come from the screen width so the
	 * buttons sit centred.
	 */
	protected static int s_iBTN_MENU_POS_LEFT;
	protected static int s_iBTN_MENU_POS_TOP;
	protected static int s_iBTN_MENU_POS_RIGHT;
	protected static int s_iBTN_MENU_POS_BOTTOM;

	protected static int s_iLOADING_FRAME_POS_X;
	protected static int s_iLOADING_FRAME_POS_Y;
	protected static int s_iLOADING_LINE_POS_X;
	protected static int s_iLOADING_LINE_POS_Y;

	/**
	 * Board geometry in pixels; the _ZOOM fields are a second set read only by the zoom getters
	 * and are written separately from the normal ones.
	 */
	protected static int s_iPIECE_SIZE;
	protected static int s_iPIECE_SIZE_ZOOM;
	protected static int s_iSQUARE_W;
	protected static int s_iSQUARE_H;
	protected static int s_iSQUARE_W_ZOOM;
	protected static int s_iSQUARE_H_ZOOM;
	protected static int s_iBOARD_LEFT;
	protected static int s_iBOARD_LEFT_ZOOM;
	protected static int s_iBOARD_TOP;
	protected static int s_iBOARD_TOP_ZOOM;

	protected static int s_iCLOCK_LEFT;
	protected static int s_iCLOCK_TOP;

	protected static int s_iTITLE_W;
	protected static int s_iTITLE_H;
	protected static int s_iTITLE_OFFSET_Y;
	
	protected static int s_iBOARD_OFFSET_Y;
	protected static int s_iSELECT_FRAME_W;
	protected static int s_iSELECT_FRAME_H;
	protected static int s_iSELECT_OFFSET_X;
	protected static int s_iSELECT_OFFSET_Y;
	
	protected static int s_iCURR_POS_OFFSET_X;
	protected static int s_iCURR_POS_OFFSET_Y;
	protected static int s_iPRE_POS_OFFSET_X;
	protected static int s_iPRE_POS_OFFSET_Y;
	
	/**
	 * Hit areas for the two play-mode choices, built as Rect objects by the subclass; they are
	 * null until init runs.
	 */
	protected static Rect s_rctVSCOM;
	protected static Rect s_rctVSHUMAN;
	
	/**
	 * Each getter returns the shared static value, so a caller needs only CC.s_layout, never a
	 * specific subclass.
	 */
	public int GetBtnMenuW() {
		return s_iBTN_MENU_W;
	}

	public int GetBtnMenuH() {
		return s_iBTN_MENU_H;
	}

	public int GetBtnLineSpace() {
		return s_iBTN_LINE_SPACE;
	}

	public int GetClipMenuSpeed() {
		return s_iCLIP_MENU_SPEED;
	}

	public int GetMenuBorderFrameW() {
		return s_iMENU_BORDER_FRAME_W;
	}

	public int GetMenuBorderFrameH() {
		return s_iMENU_BORDER_FRAME_H;
	}

	public int GetBtnMenuPosLeft() {
		return s_iBTN_MENU_POS_LEFT;
	}

	public int GetBtnMenuPosTop() {
		return s_iBTN_MENU_POS_TOP;
	}

	public int GetBtnMenuPosRight() {
		return s_iBTN_MENU_POS_RIGHT;
	}

	public int GetBtnMenuPosBottom() {
		return s_iBTN_MENU_POS_BOTTOM;
	}

	public int GetLoadingFramePosX() {
		return s_iLOADING_FRAME_POS_X;
	}

	public int GetLoadingFramePosY() {
		return s_iLOADING_FRAME_POS_Y;
	}

	public int GetLoadingLinePosX() {
		return s_iLOADING_LINE_POS_X;
	}

	public int GetLoadingLinePosY() {
		return s_iLOADING_LINE_POS_Y;
	}

	public int GetPieceSize() {
		return s_iPIECE_SIZE;
	}

	public int GetPieceSizeZoom() {
		return s_iPIECE_SIZE_ZOOM;
	}

	public int GetSquareWidth() {
		return s_iSQUARE_W;
	}
	public int GetSquareHeight() {
		return s_iSQUARE_H;
	}

	public int GetSquareWidthZoom() {
		return s_iSQUARE_W_ZOOM;
	}
	
	public int GetSquareHeightZoom() {
		return s_iSQUARE_H_ZOOM;
	}

	public int GetBoardLeft() {
		return s_iBOARD_LEFT;
	}

	public int GetBoardTop() {
		return s_iBOARD_TOP;
	}

	public int GetBoardLeftZoom() {
		return s_iBOARD_LEFT_ZOOM;
	}

	public int GetBoardTopZoom() {
		return s_iBOARD_TOP_ZOOM;
	}

	public Rect GetVSCOMRect() {
		return s_rctVSCOM;
	}

	public Rect GetVSHUMANRect() {
		return s_rctVSHUMAN;
	}

	public int GetClockTop() {
		return s_iCLOCK_TOP;
	}

	public int GetClockLeft() {
		return s_iCLOCK_LEFT;
	}
	public int GetTitleWidth() {
		return s_iTITLE_W;
	}
	public int GetTitleHeight() {
		return s_iTITLE_H;
	}
	public int GetTitleOffsetY() {
		return s_iTITLE_OFFSET_Y;
	}

	/**
	 * Subclasses write every field they use here; the HD layout calls it from its constructor, so
	 * the values are in place once the object exists.
	 */
	protected abstract void init();
	
	public int GetSelectFrameW() {
		return s_iSELECT_FRAME_W;
	}
	public int GetSelectFrameH() {
		return s_iSELECT_FRAME_H;
	}
	
	public int GetSelectOffsetX() {
		return s_iSELECT_OFFSET_X;
	}
	public int GetSelectOffsetY() {
		return s_iSELECT_OFFSET_Y;
	}
	
	public int GetCurrPosOffsetX() {
		return s_iCURR_POS_OFFSET_X;
	}
	
	public int GetCurrPosOffsetY() {
		return s_iCURR_POS_OFFSET_Y;
	}
	
	public int GetPrePosOffsetX() {
		return s_iPRE_POS_OFFSET_X;
	}
	
	public int GetPrePosOffsetY() {
		return s_iPRE_POS_OFFSET_Y;
	}
	
	/**
	 * May be negative: the HD layout sets -80.
	 */
	public int GetBoardOffsetY(){
	    return s_iBOARD_OFFSET_Y;
	}
}
