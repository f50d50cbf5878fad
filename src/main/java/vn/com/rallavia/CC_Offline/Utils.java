/*
 * Static helpers for a board game: random numbers, logging, touch hit tests, screen drawing, input
 * checks, lookups of level, rating, ping, piece and reason labels, bitmap scaling and rotation,
 * time formatting, reading a marker-terminated string from a stream, and DES encryption of byte
 * arrays. Labels come from Text.pool, indexed by text IDs from Cons, which the class implements.
 * Three static fields hold shared state: one Random for every draw, a Timer swapped by SetTimer
 * and read by GetTimer, and a background bitmap built on the first DrawBackground call and reused
 * on later calls.
 */
package vn.com.rallavia.CC_Offline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import java.io.FileInputStream;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import vn.com.welvorio.framework.Font;
import vn.com.welvorio.framework.Game;
import vn.com.welvorio.framework.Graphics;
import vn.com.welvorio.framework.Input;
import vn.com.welvorio.framework.Pixmap;
import vn.com.welvorio.framework.PopUpTitle;
import vn.com.welvorio.framework.PopUpType;
import vn.com.welvorio.framework.RenderView;
import vn.com.welvorio.framework.Timer;

public class Utils implements Cons
{
	private static Random rand = new Random();
	
	/**
	 * Holds null until a SetTimer overload runs; each SetTimer call replaces the previous Timer
	 * for every caller of GetTimer.
	 */
	private static Timer s_Timer;
	/**
	 * Caches the tiled background so the pattern image is loaded and drawn only once; setting it
	 * back to null makes the next DrawBackground rebuild it.
	 */
	public static Bitmap s_imgBG;

	public static final int
		k_iFRAME_BACKGROUND_COLOR = Graphics.convert(73, 106, 22, 255)
		;
	
	/**
	 * Returns a value from 0 to max - 1; Random.nextInt throws IllegalArgumentException when max
	 * is zero or negative.
	 */
	public static int random(int max)
	{
		return rand.nextInt(max);
	}
	
	public static double RandomProbability()
	{
		return rand.nextDouble();
	}
	
	public static void Debug(String s)
	{
		Log.d("CC", s);
	}

	public static void SetTimer(int time)
	{
		s_Timer = new Timer(time); 
	}
	
	public static void SetTimer()
	{
		s_Timer = new Timer(); 
	}
	
	public static Timer GetTimer()
	{
		return s_Timer;
	}

	public static boolean inBounds(Input.TouchEvent event, int x, int y, int width, int height) 
	{
	    // Bounds are strict and also exclude the last pixel on each side: for x = 10 and width =
	    // 20, only event.x from 11 to 28 counts as inside.
	    if (event.x > x && event.x < x + width - 1 && event.y > y && event.y < y + height - 1)
	        return true;
	    else
	        return false;
	}
	
	public static boolean inBounds(Input.TouchEvent event, Rect r) 
	{
		int x = r.left;
		int y = r.top;
		// The Rect is turned into origin and size so the test matches the other overload exactly.
		int width = r.right - r.left;
		int height = r.bottom - r.top; 
	    if (event.x > x && event.x < x + width - 1 && event.y > y && event.y < y + height - 1)
	        return true;
	    else
	        return false;
	}
	
	/** Hàm xử lý draw chuyển toàn màn hình */
	public static void DrawBitmapToFullScreen(Canvas canvas, Bitmap bitmap) 
	{
		Rect dst = new Rect();
		dst.left = 0;
		dst.top = 0;
		dst.right = Game.s_iSCREEN_W;
		dst.bottom = Game.s_iSCREEN_H;			
		// A null source rect takes the whole bitmap, which is stretched to the screen size without
		// keeping its aspect ratio.
		canvas.drawBitmap(bitmap, null, dst, null);
	}

	public static void DrawBackground()
	{
		if (s_imgBG == null)
		{
			// RGB_565 has no alpha channel, which the fully covered opaque background does not
			// need.
			s_imgBG = Bitmap.createBitmap(Game.s_iSCREEN_W, Game.s_iSCREEN_H, Bitmap.Config.RGB_565);
			
			Pixmap pixmap = Pixmap.newPixmap("img_large_size/pattern.png", Pixmap.PixmapFormat.ARGB4444);
			Canvas tmpCanvas = new Canvas(s_imgBG);
			int width = pixmap.getWidth();
			int height = pixmap.getHeight();
			// The extra column and row cover any remainder: a 800-pixel screen with a 128-pixel
			// tile gives 800/128 + 1 = 7 columns, reaching 896 pixels.
			for(int i=0 ; i < Game.s_iSCREEN_W/width + 1; i++)
			{
				for (int j=0; j < Game.s_iSCREEN_H/height + 1; j++)
				{
					Graphics.drawPixmap(tmpCanvas, pixmap, i*width, j*height, 0);
				}
			}
		}	
		RenderView.s_canvas.drawBitmap(s_imgBG, 0, 0, null);
	}

	public static void Sleep(int delay)
	{
		try 
	    {
	    	// If the thread is interrupted, the exception is caught and printed and the method
	    	// returns early.
	    	Thread.sleep(delay);
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	public static boolean isUsernameOK(String s)
	{
		if (s == null || s.equals(""))
			return false;
		
		int length = s.length();
		
		// Length 3 to 20 inclusive: "ab" fails and "a_b" passes the length check.
		if (length < 3 ||  length > 20)
			return false;
				
		for (int i = 0; i < length; i++)
		{
			char c = s.charAt(i);
			
			// Only ASCII letters, digits and the symbols _ . [ ] are accepted; any other
			// character, including a space, rejects the whole name.
			if (!(Character.toString(c).matches("[a-z]") || Character.toString(c).matches("[A-Z]")
					|| Character.toString(c).matches("[0-9]") || c == '_' || c == '.' || c =='[' || c ==']'))
				return false;
		}
		return true;
	}
	
	public static boolean isPasswordOK(String s)
	{
		if (s == null || s.equals(""))
			return false;
		
		int length = s.length();
		
		// Only the length is checked; any characters are accepted.
		if (length < 3 ||  length > 20)
			return false;
			
		return true;
	}

	public static boolean isEmailOK(String s)
	{
		if (s == null || s.equals(""))
			return false;
		
		int step = 0;
		
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(step)
			{
			case 0:
				if (c != '@')
					step++;
				break;
				
			case 1:
				if (c == '@')
					step++;
				break;
				
			case 2:
				if (c != '.')
					step++;
				break;
				
			case 3:
				if (c == '.')
					step++;
				break;
			
			case 4:
				return true;
			}
		}
		return false;
	}
	
	public static Animation GetFlashAnimation()
	{
		// Fades from fully transparent to fully opaque over 300 ms at constant speed; the caller
		// attaches and starts it.
		Animation anim = new AlphaAnimation(0.0f,1.0f);

		anim.setDuration(300);
		anim.setInterpolator(new LinearInterpolator());
		
		return anim;
	}
	
	public static int GetLevel(int elo)
	{
		// Bands are 100 points wide from 1700: 1650 gives 1, 1850 gives 3, and 2700 or more gives
		// 12.
		if (elo < 1700)
			return 1;
		else if (elo < 1800)
			return 2;
		else if (elo < 1900)
			return 3;
		else if (elo < 2000)
			return 4;
		else if (elo < 2100)
			return 5;
		else if (elo < 2200)
			return 6;
		else if (elo < 2300)
			return 7;
		else if (elo < 2400)
			return 8;
		else if (elo < 2500)
			return 9;
		else if (elo < 2600)
			return 10;
		else if (elo < 2700)
			return 11;
		return 12;
	}
	
	public static String GetLevelTitle(int level)
	{
		switch (level)
		{
		case 1:
			return Text.pool[k_iTEXT_LEVEL_1_ID];
		case 2:
			return Text.pool[k_iTEXT_LEVEL_2_ID];
		case 3:
			return Text.pool[k_iTEXT_LEVEL_3_ID];
		case 4:
			return Text.pool[k_iTEXT_LEVEL_4_ID];
		case 5:
			return Text.pool[k_iTEXT_LEVEL_5_ID];
		case 6:
			return Text.pool[k_iTEXT_LEVEL_6_ID];
		case 7:
			return Text.pool[k_iTEXT_LEVEL_7_ID];
		case 8:
			return Text.pool[k_iTEXT_LEVEL_8_ID];
		case 9:
			return Text.pool[k_iTEXT_LEVEL_9_ID];
		case 10:
			return Text.pool[k_iTEXT_LEVEL_10_ID];
		case 11:
			return Text.pool[k_iTEXT_LEVEL_11_ID];
		case 12:
			return Text.pool[k_iTEXT_LEVEL_12_ID];
		// Levels outside 1 to 12 get an empty label.
		default:
			return "";
		}
	}
	
	public static int GetLevelImageResourceId(int level)
	{
		switch (level)
		{
		case 1:
			return R.drawable.level_01;
		case 2:
			return R.drawable.level_02;
		case 3:
			return R.drawable.level_03;
		case 4:
			return R.drawable.level_04;
		case 5:
			return R.drawable.level_05;
		case 6:
			return R.drawable.level_06;
		case 7:
			return R.drawable.level_07;
		case 8:
			return R.drawable.level_08;
		case 9:
			return R.drawable.level_09;
		case 10:
			return R.drawable.level_10;
		case 11:
			return R.drawable.level_11;
		case 12:
			return R.drawable.level_12;
		default:
			// Levels outside 1 to 12 fall back to the level 12 image, unlike GetLevelTitle, which
			// returns an empty string.
			return R.drawable.level_12;
		}
	}
		
	public static String GetRatingTitle(float rating)
	{
		// Only an exact 0 takes the first label; 0.5 and any negative value take the second, and
		// 4.2 takes the last.
		if (rating == 0)
			return Text.pool[k_iTEXT_RATING_0_ID];
		else if (rating < 1)
			return Text.pool[k_iTEXT_RATING_1_ID];
		else if (rating < 2)
			return Text.pool[k_iTEXT_RATING_2_ID];
		else if (rating < 3)
			return Text.pool[k_iTEXT_RATING_3_ID];
		else if (rating < 4)
			return Text.pool[k_iTEXT_RATING_4_ID];
		else
			return Text.pool[k_iTEXT_RATING_5_ID];
	}
	
	/** Creates a new bitmap, scaled from an existing bitmap. */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) 
	{
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    
	    float ratio = (float)width / height;
	    
	    // A newWidth of -1 keeps the original width, so only the height changes.
	    if (newWidth == -1)
	    {
	    	newWidth = width;
	    }
	    
	    float scaleWidth = ((float) newWidth);
	    float scaleHeight = ((float) newHeight);
	    
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth / width, scaleHeight / height);
	    
	    // "RECREATE" THE NEW BITMAP
	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	    if (resizedBitmap != bm)
	    	bm.recycle();
	    return resizedBitmap;
	}
	
	public static Bitmap rotate(Bitmap b, int degrees) 
	{
	    Bitmap b2 = b;
	    // A zero angle or a null bitmap returns the input unchanged; otherwise rotation is about
	    // the image centre.
	    if (degrees != 0 && b != null) 
	    {
	        Matrix m = new Matrix();
	        m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
	        
	        try 
	        {
	            b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	        }
	        catch (OutOfMemoryError ex) 
	        {
	            // Android can't rotate the image because it ran out of memory.
	            throw ex;
	        }
	    }
	    
	    return b2;
	}
	
	public static String getCurrentTimeStamp()
	{
		// Letters other than the pattern letters, such as the leading '*', are copied literally,
		// so the result starts with '*' before the hour.
		SimpleDateFormat sdfDate = new SimpleDateFormat("*HH:mm:ss dd-MM-yyyy");
	    Date now = new Date();
	    String strDate = sdfDate.format(now);
	    return strDate;
	}
	
	public static String getTimeFormat(Date date)
	{
		SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
	    String strDate = sdfDate.format(date);
	    return strDate;		
	}
	
	public static int GetPingType(int ping)
	{
		// Over 1000 gives red, 301 to 1000 gives yellow, and 300 or less gives green.
		if (ping > 1000)
			return Color.RED;
		else if (ping > 300)
			return Color.YELLOW;			
		else
			return Color.GREEN;
	}
	
	public static String GetReasonText(Reason reason)
	{
		switch (reason)
		{
			case RUN_OUT_OF_MOVE_TIME:
				return Text.pool[k_iTEXT_RUN_OUT_OF_MOVE_TIME_ID];
			case RUN_OUT_OF_GAME_TIME:
				return Text.pool[k_iTEXT_RUN_OUT_OF_GAME_TIME_ID];
			case GO_OUT_OF_GAME:
				return Text.pool[k_iTEXT_GO_OUT_OF_GAME_ID];
			case REQUEST_LOSE:
				return Text.pool[k_iTEXT_REQUEST_LOSE_ID];						
		}
		// Reason values without a case above give an empty string.
		return "";
	}
	
	public static String ConvertIntToDateString(int time)
	{
		String format = "%s/%s/20%s %s:";
		String daynight = "AM";
		
		// The packed int holds minute in bits 0-5, hour in bits 11-15, a two-digit year in bits
		// 16-22, month in bits 23-26 and day in bits 27-31.
		int minute = (time)&0x3f;
		int hour = (time >> 11)&0x1f;
		
		// Converts to a 12-hour clock: 13 becomes 1 PM and 12 stays 12 PM, while 0 stays 0 AM.
		if (hour >= 12)
		{
			if (hour > 12)
				hour -= 12;
			daynight = "PM";
		}
		
		int year = (time >> 16)&0x7f;
		int month = (time >> 23)&0xf;
		int day = (time >> 27)&0x1f;

		// Minutes below ten get a literal leading zero, so hour 14, minute 7 reads "2:07 PM".
		format += (minute < 10) ? "0%s" : "%s";
		format += " " + daynight;
		
		// Arguments go in the same order as the placeholders: day, month, year, hour, minute.
		return Font.replaceWithValue(format, new Object[]{day, month, year, hour, minute});
	}
	
	public static String ReadStringFromFile(FileInputStream fis) 
	{
		String res = "";
		
		int count = 0;
		ArrayList<Byte> arrayStr = new ArrayList<Byte>();
		ArrayList<Byte> tmpStr = new ArrayList<Byte>();
		
		// the string ends at the marker sequence !@#):>
		char []arrayBreaker = new char[] {'!', '@', '#', ')', ':', '>'};
		try
		{
    		while (count < arrayBreaker.length)
    		{
    			// Bytes that match the marker so far are held in tmpStr. On a mismatch they are
    			// flushed into arrayStr and matching restarts, with the current byte allowed to
    			// begin a new marker. For example, "ab!@x" keeps "ab", holds "!@", then flushes it
    			// and adds 'x'.
    			int read = fis.read();
    			byte c = (byte)read;
    			if (read == -1)
    			{
    				// End of stream before the full marker shows an error popup and returns null.
    				Game.s_instance.ShowPopUp(Text.pool[k_iTEXT_LOAD_REPLAY_ID], Text.pool[k_iTEXT_INVALID_FORMAT_ID], PopUpType.SHOW_INFO, PopUpTitle.ERROR, null);
    				res = null;
					break;
    			}
    			else if ((char)c == arrayBreaker[count])
    			{
    				count++;
    				tmpStr.add(c);
    				continue;
    			}
    			
    			if (count == 0)
    				arrayStr.add(c);
    			else
    			{    				
    				arrayStr.addAll(tmpStr);
    				tmpStr.clear();
    				count = 0;
    				if (c != arrayBreaker[0])
    					arrayStr.add(c);
    			}
    			
    			if (c == arrayBreaker[count])
    			{
    				count++;
    				tmpStr.add(c);
    			}    			
    		}
    		if (res != null)
    		{
        		byte[] byteArray = new byte[arrayStr.size()]; 
        		for (int i = 0; i < arrayStr.size(); i++)
        			byteArray[i] = arrayStr.get(i); 
        		
        		// The marker bytes never reach arrayStr, so only the bytes before it are decoded,
        		// as UTF-16 little-endian.
        		res = new String(byteArray, "UTF-16LE");
    		}
		}
		catch (Exception es)
		{
			// Any exception, including a read failure or an unsupported charset, makes the method
			// return null.
			res = null;
		}	
		
		return res;
	}
	
	/**
	 * Piece codes 0 to 7; GetPieceName maps them to display names.
	 */
	public static final int
		EMPTY 	 = 0,
    	GENERAL  = 1,
    	ADVISOR  = 2,
    	ELEPHANT = 3,
    	HORSE 	 = 4,
    	CHARIOT  = 5,
    	CANNON 	 = 6,
    	SOLDIER  = 7
    ;
    
    public static String GetPieceName(int piece)
    {
		if (piece == GENERAL) //Tuong
		{
			return Text.pool[k_iTEXT_GENERAL_ID];
		}
		else if (piece == ADVISOR) //Si
		{
			return Text.pool[k_iTEXT_ADVISOR_ID];
		}
		else if (piece == ELEPHANT) //Tinh
		{
			return Text.pool[k_iTEXT_ELEPHANT_ID];
		}
		else if (piece == HORSE) //Ma
		{
			return Text.pool[k_iTEXT_HORSE_ID];
		}
		else if (piece == CHARIOT) //Xe
		{
			return Text.pool[k_iTEXT_CHARIOT_ID];
		}
		else if (piece == CANNON) //Phao
		{
			return Text.pool[k_iTEXT_CANNON_ID];
		}
		else //Tot
		{
			// Every code other than 1 to 6 falls through here, so SOLDIER, EMPTY and unknown
			// values all get the pawn label.
			return Text.pool[k_iTEXT_PAWN_ID];    		
		}    	
    }
    
	public static final String KEY_STRING = "hf72hdpo";

	public static byte[] Encrypt(byte []plainByte)
	{
		byte []encryptByte = null;
		
		if (plainByte != null)
		{
			try
			{
				// The key bytes come from KEY_STRING in the platform default charset, and
				// Cipher.getInstance("DES") uses the provider's default mode and padding; Decrypt
				// must build its key and cipher the same way to reverse this.
				Key key = new SecretKeySpec(KEY_STRING.getBytes(),"DES");
		        Cipher cipher = Cipher.getInstance("DES");
		        cipher.init(Cipher.ENCRYPT_MODE, key);
		        encryptByte = cipher.doFinal(plainByte);
			}
			catch (Exception e)
			{
				// A null input or any cipher failure leaves the result null, after the stack trace
				// is printed.
				e.printStackTrace();
			}
		}
        return encryptByte;
	}
	
	public static byte[] Decrypt(byte []encryptByte)
	{
        byte cipherData[] = null;
		
        if (encryptByte != null)
        {
			try
			{
		        Key key = new SecretKeySpec(KEY_STRING.getBytes(),"DES");
		        Cipher cipher = Cipher.getInstance("DES");		     
		        cipher.init(Cipher.DECRYPT_MODE, key);
		        // Reverses Encrypt under the same key; bad padding or the wrong input length
		        // throws, which the catch turns into a null return.
		        cipherData = cipher.doFinal(encryptByte);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        }		
        return cipherData;
	}
}
