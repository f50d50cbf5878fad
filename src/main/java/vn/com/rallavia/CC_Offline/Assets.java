/*
 * Loads resources by index into one shared static array, choosing how to build each entry from its
 * file name in k_strFileName. Images become Pixmap objects, .sprites files become FrameImage
 * objects, snd_ names become sounds and msc_ names become file descriptors under snd/. On HD and
 * full-HD screens a fixed set of board images is decoded and then scaled to set pixel sizes.
 * FreeResource clears the slots a screen lists in its LoadingScript, so loading and freeing share
 * one index space.
 */
package vn.com.rallavia.CC_Offline;

import android.util.Log;

import vn.com.welvorio.framework.FrameImage;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Pixmap;

public class Assets implements Cons {
	/**
	 * One slot per resource index, holding different types depending on the file name, so readers
	 * must cast; a slot stays null until its load succeeds and again after FreeResource clears it.
	 */
	public static Object[] pool = new Object[k_iRESOURCE_NUM];

	/**
	 * Any exception, including an index outside k_strFileName, is printed and swallowed, leaving
	 * the slot as it was; a name matching none of the patterns also leaves it unchanged.
	 */
	public static void LoadResource(int nFile) {
		String address;
		try {
			address = k_strFileName[nFile];

			// Image names are tested first, so a name containing both .png and snd_ loads as an
			// image; contains matches anywhere in the name.
			if (address.contains(".png") || address.contains(".jpg")) {
				if (address.contains("com_")) { 
					// com_ images come from img_large_size/ on every screen size, with no scaling.
					pool[nFile]=Pixmap.newPixmap("img_large_size/"+address, Pixmap.PixmapFormat.ARGB4444);
				} else {
					if(Game.s_iScreenSize==Game.k_iHD_SIZE) { 
						// For these names on HD the image is decoded and then scaled to a fixed
						// size; other names take the plain load in the else below.
						if (address == "pieces.png" || address == "board.png" || address == "clock.png"
								|| address == "capsize_piece.png" || address == "flip.png" || address == "curr.png"
								|| address == "pre.png" || address == "select.png" || address == "aim.png"
								|| address == "check_eff.png" || address == "game_title.png") {
						Log.d("Game.s_strAssetPath + fileName",Game.s_strAssetPath + address);						
						Pixmap temp = Pixmap.newPixmap(Game.s_strAssetPath + address, Pixmap.PixmapFormat.ARGB4444);
						if (address == "pieces.png") {
							// 72 x 1008 is fourteen cells of 72 pixels, matching the HD layout's
							// piece size of 72.
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 72, 1008),
									Pixmap.PixmapFormat.ARGB4444);
						} else if (address == "board.png") {
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 720, 851),
									Pixmap.PixmapFormat.ARGB4444);
							Log.d("Boad size", "" + ((Pixmap) pool[nFile]).getWidth() + " x "
									+ ((Pixmap) pool[nFile]).getHeight());
						} else if (address == "clock.png") {
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 285, 149),
									Pixmap.PixmapFormat.ARGB4444);
						} else if (address == "capsize_piece.png") {
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 92, 92),
									Pixmap.PixmapFormat.ARGB4444);
						} else if (address == "flip.png") {
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 92, 368),
									Pixmap.PixmapFormat.ARGB4444);
						} else if (address == "curr.png") {
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 86, 86), Pixmap.PixmapFormat.ARGB4444);
						} else if (address == "pre.png") {
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 55, 55), Pixmap.PixmapFormat.ARGB4444);
						} else if (address == "select.png") {
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 98, 784),
									Pixmap.PixmapFormat.ARGB4444);
						} else if (address == "aim.png") {
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 98, 196),
									Pixmap.PixmapFormat.ARGB4444);
						} else if (address == "check_eff.png") {
							pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 124, 496),
									Pixmap.PixmapFormat.ARGB4444);
						} else if (address == "game_title.png") {
							// The title is not scaled; the slot gets title_hd.png instead, after
							// the decode above.
							pool[nFile] = Pixmap.newPixmap(Game.s_strAssetPath + "title_hd.png", Pixmap.PixmapFormat.ARGB4444);
						}
					} else {
						pool[nFile] = Pixmap.newPixmap(Game.s_strAssetPath + address, Pixmap.PixmapFormat.ARGB4444);
					}
					} else if (Game.s_iScreenSize == Game.k_ifullHD_SIZE) {
							if (address == "pieces.png" || address == "board.png" || address == "clock.png"
									|| address == "capsize_piece.png" || address == "flip.png" || address == "curr.png"
									|| address == "pre.png" || address == "select.png" || address == "aim.png"
									|| address == "check_eff.png" || address == "game_title.png") {
								Log.d("Game.s_strAssetPath + fileName",
										Game.s_strAssetPath + address);						
								Pixmap temp = Pixmap.newPixmap(Game.s_strAssetPath + address, Pixmap.PixmapFormat.ARGB4444);
								if (address == "pieces.png") {
									// Full-HD sizes are the HD ones times 1.5 with halves dropped:
									// 72 to 108, 1008 to 1512, 851 to 1276, 285 to 427.
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 108, 1512),
											Pixmap.PixmapFormat.ARGB4444);
								} else if (address == "board.png") {
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 1080, 1276),
											Pixmap.PixmapFormat.ARGB4444);
									Log.d("Boad size", "" + ((Pixmap) pool[nFile]).getWidth() + " x "
											+ ((Pixmap) pool[nFile]).getHeight());
								} else if (address == "clock.png") {
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 427, 223),
											Pixmap.PixmapFormat.ARGB4444);
								} else if (address == "capsize_piece.png") {
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 138, 138),
											Pixmap.PixmapFormat.ARGB4444);
								} else if (address == "flip.png") {
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 138, 552),
											Pixmap.PixmapFormat.ARGB4444);
								} else if (address == "curr.png") {
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 129, 129),
											Pixmap.PixmapFormat.ARGB4444);
								} else if (address == "pre.png") {
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 82, 82),
											Pixmap.PixmapFormat.ARGB4444);
								} else if (address == "select.png") {
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 147, 1176),
											Pixmap.PixmapFormat.ARGB4444);
								} else if (address == "aim.png") {
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 147, 294),
											Pixmap.PixmapFormat.ARGB4444);
								} else if (address == "check_eff.png") {
									pool[nFile] = new Pixmap(Utils.getResizedBitmap(temp.bitmap, 186, 744),
											Pixmap.PixmapFormat.ARGB4444);
								} else if (address == "game_title.png") {
									pool[nFile] = Pixmap.newPixmap(Game.s_strAssetPath + "title_hd.png",
											Pixmap.PixmapFormat.ARGB4444);
								}
							} else {
								pool[nFile] = Pixmap.newPixmap(Game.s_strAssetPath + address, Pixmap.PixmapFormat.ARGB4444);
							}
					} else {
						// Screen sizes other than HD and full HD load each image at its stored
						// size.
						pool[nFile] = Pixmap.newPixmap(Game.s_strAssetPath + address, Pixmap.PixmapFormat.ARGB4444);
					}
				}
			} else if (address.contains(".sprites")) {
				pool[nFile] = new FrameImage(Game.s_strAssetPath + address);
			} else if (address.contains("snd_")) {
				pool[nFile] = Game.s_audio.newSound(address);
			} else if (address.contains("msc_")) {

				// Music is not decoded here; the slot holds the descriptor opened under snd/,
				// while snd_ sounds go to the audio object by bare name.
				pool[nFile] = Game.s_assets.openFd("snd/" + address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Nulls every slot listed by the screen's LoadingScript, including slots another screen may
	 * also use, then requests garbage collection; a null screen does nothing.
	 */
	public static void FreeResource(Cons.SCREEN s) {

		if (s != null) {
			int[] files = s.LoadingScript();
			for (int i = 0; i < files.length; i++) {
				pool[files[i]] = null;

			}
			System.gc();
		}
	}
}
