/*
 * Static debug logger that tags every message with the source file of its caller and can also save
 * drawings as PNG files. output(String) is the single point that writes to the Android log; every
 * other overload formats its input into strings and calls it. The tag comes from a walk up the
 * current stack trace. The shared static lastClassName prints a header line whenever the calling
 * file changes. The image overloads draw into a fresh 500x500 RGB_565 bitmap and save it through
 * fileSystem. showLogMessages switches all of this off at once.
 */
package com.renvenex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renvenex.imaging.customLayout.Image;
import com.renvenex.imaging.customLayout.TableCell;
import com.renvenex.imaging.customLayout.contentItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class logging {
    public static Boolean showLogMessages = true;
    public static String className = "";
    public static String lastClassName = "";
    private static fileSystem fs = new fileSystem();

    public logging() {}
    /**
     * className is static and shared by all instances, and output(String) resets it to empty on
     * every call.
     */
    public logging(String newClassName) {
        className = newClassName;
    }

    public static void output(String str) {
		if(showLogMessages) {
            className = "";
			StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
			Boolean startMethodSearch = false;
			String myClassName="";
			// Find the first caller outside of this class
			for (int i = 0; i < stacktrace.length; i++) {				
				StackTraceElement e = stacktrace[i];
				myClassName = e.getFileName().split(".java")[0];
				if(myClassName.equals("logging")) {
					startMethodSearch = true;
				} else if(!myClassName.equals("logging") && startMethodSearch) {
					break;
				}
			}
			// Writes a blank line and a "-----TTS------" style header only when the caller's file
			// differs from the previous call's.
			if(!myClassName.equals(lastClassName)) {
				Log.d("renvenex->"+myClassName,"");
				Log.d("renvenex->"+myClassName,"-----"+myClassName+"------");
			}
			lastClassName = myClassName;
			Log.d("renvenex->"+myClassName,str);
			
		}
	}
	public static void output(Integer InputInt) {
		output(""+InputInt);
	}
	public static void output(Integer[] list,String seperator) {
		if(showLogMessages) {
            String outputString = "";
	        for(int x=0;x<list.length;x++) {
                // A "\n" separator logs each element as its own line. Any other separator joins
                // the elements, so {1, 2, 3} with ", " gives "1, 2, 3".
                if(seperator.equals("\n")) {
        		    output(list[x]);
                } else {
                    if(x>0)
                        outputString +=seperator;
                    outputString += list[x];
                }
	        }
            // If nothing was appended, outputString is still the same "" literal, so an empty list
            // or the "\n" case adds no extra line.
            if(outputString!="")
                output(outputString);
        }
	}
	public static void output(String[] list,String seperator) {
		if(showLogMessages) {
            String outputString = "";

		    for(int x=0;x<list.length;x++) {
                if(seperator.equals("\n")) {
        		    output(list[x]);
                } else {
                    if(x>0)
                        outputString +=seperator;
                    outputString += list[x];
                }
			}
            if(outputString!="")
                output(outputString);
		}
	}
	public static void output(Exception ex) {
		if(showLogMessages) {
			output("Exception message!! " + ex.getMessage());
			output("Exception Localized message!! " + ex.getLocalizedMessage());
			output("Exception Stack Trace!! " + ex.toString());
		}
	}
	public static void output(String functionName,Exception ex) {
		if(showLogMessages) {
			output("----------- Exception on " + functionName + " -------------");
			output("Exception message!! " + ex.getMessage());
			output("Exception Localized message!! " + ex.getLocalizedMessage());
			output("Exception Stack Trace!! " + ex.toString());
		}
	}
	public static void output(HashMap<String,Integer> content) {
		if(showLogMessages) {
            String str = "";
            // Entries appear in HashMap iteration order as "key = value" joined by ", ". An empty
            // map still logs an empty line.
            for (Map.Entry<String, Integer> entry : content.entrySet()) {
                String key = entry.getKey();
                Integer item = entry.getValue();
                if(str!="")
                    str +=", ";
			    str += key+" = "+item;
            }
            output(str);
        }
	}
	public static void output(Rect rect) {
		if(showLogMessages)
			output("top="+rect.top+", left="+rect.left+", width="+rect.width()+", height="+rect.height());
	}
	public static void output(String label,Rect rect) {
		if(showLogMessages)
			output(label+": top="+rect.top+", left="+rect.left+", width="+rect.width()+", height="+rect.height());
	}
	public static void output(Point point) {
		if(showLogMessages)
			output( "x="+point.x+", y="+point.y);
	}
	public static void outputBreak() {
		if(showLogMessages)
			output("\n--------------------------------------\n");
	}
	public static void outputBreak(String label) {
		if(showLogMessages)
			output("\n----------------- " + label +" ---------------------\n");
	}

    public static void output(String fname,Bitmap bmp) {
        if(showLogMessages) {
            output("OUTPUT IMAGE renvenex/"+fname+".png");
            // Saved through fileSystem under the "renvenex/" prefix, only while logging is on.
            fs.bitmapToFile(bmp,"renvenex/"+fname+".png");
        }
    }

    public static void output(Canvas mainCanvas,String fname) {
        if(showLogMessages) {


            Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
            Bitmap bmp = Bitmap.createBitmap(500, 500, BITMAP_CONFIG);
            bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            // The caller's canvas keeps its own bitmap, which Canvas holds in a field but does
            // not expose: that bitmap is drawn onto this one.
            try {
                // If the reflection fails, the exception is logged and the blank 500x500 bitmap is
                // still saved below.
                Field drawn = Canvas.class.getDeclaredField("mBitmap");
                drawn.setAccessible(true);
                // The copy is drawn at 0,0, so only the top-left 500x500 pixels of the source
                // appear.
                new Canvas(bmp).drawBitmap((Bitmap) drawn.get(mainCanvas), 0, 0, null);
            } catch (Exception e) {
                output(e);
            }


            output("OUTPUT IMAGE renvenex/"+fname+".png");
            fs.bitmapToFile(bmp,"renvenex/"+fname+".png");
        }

    }

    public static void output(TableCell cell,String fname) {
        if(showLogMessages) {
            Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
            Bitmap bmp = Bitmap.createBitmap(500, 500, BITMAP_CONFIG);
            bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            Canvas mainCanvas = new Canvas(bmp);
            // The cell draws itself onto the new canvas, so the file shows it exactly as drawCell
            // renders it, cut to 500x500.
            cell.drawCell(mainCanvas);

            output("OUTPUT IMAGE renvenex/"+fname+".png");
            fs.bitmapToFile(bmp,"renvenex/"+fname+".png");
        }

    }

    public static void output(contentItem item,String fname) {
        if(showLogMessages) {
            Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
            Bitmap bmp = Bitmap.createBitmap(500, 500, BITMAP_CONFIG);
            bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            Canvas mainCanvas = new Canvas(bmp);
            item.drawContentItem(mainCanvas);

            output("OUTPUT IMAGE renvenex/"+fname+".png");
            fs.bitmapToFile(bmp,"renvenex/"+fname+".png");
        }
    }

    public static void output(Image image,String fname) {
        if(showLogMessages) {
            Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
            Bitmap bmp = Bitmap.createBitmap(500, 500, BITMAP_CONFIG);
            bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            Canvas mainCanvas = new Canvas(bmp);
            image.drawImage(mainCanvas);

            output("OUTPUT IMAGE renvenex/"+fname+".png");
            fs.bitmapToFile(bmp,"renvenex/"+fname+".png");
        }
    }

    public static void output(float[] data) {
        // Writes index=value pairs, so {1.5, 2.0} gives "0=1.5, 1=2.0"; the showLogMessages check
        // happens inside output(String).
        String str = "";

        for(int x=0;x<data.length;x++) {
            if(!str.equals(""))
                str +=", ";
            str +=x+"="+data[x];
        }
        output(str);
    }

    public static void output(ArrayList<float[]> trackingData ) {
        // One labelled break, then one line per array in list order.
        outputBreak("Array Start");
        for(int x=0;x<trackingData.size();x++) {
            output(trackingData.get(x));
        }

    }


}
