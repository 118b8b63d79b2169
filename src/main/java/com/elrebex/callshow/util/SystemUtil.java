/*
 * Detects the device's system flavor from two sources: a system property read by running the
 * getprop shell command, and the Build manufacturer and display strings. Each check returns false
 * rather than throwing when a lookup fails.
 */
package com.elrebex.callshow.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemUtil
{
    /**
     * Runs getprop with the given name and returns only the first line of its output, or null if
     * starting the process or reading fails; the reader is also closed in the finally block.
     */
    public static String getSystemProperty(String propName)
    {
        String line;
        BufferedReader input = null;
        try
        {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        }
        catch (IOException ex)
        {
            return null;
        }
        finally
        {
            if(input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static boolean isMIUI()
    {
        // A null result from a failed lookup and an empty value both count as absent.
        String miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miuiVersionName);
    }

    public static final String getManufacturer()
    {
        // Starts as "Unknown" so that callers which call contains or equals on the result still
        // get a non-null string if reading Build fails.
        String manufacturer = "Unknown";
        try
        {
            manufacturer = Build.MANUFACTURER;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return manufacturer;
    }

    public static boolean isVivoPhone()
    {
        String systemManufacturer = getManufacturer();
        // Matches when the name contains the lowercase or capitalized spelling, or equals it
        // ignoring case; an all-caps name with extra text after it matches none of the three
        // tests.
        return  systemManufacturer.contains("vivo") || systemManufacturer.contains("Vivo") || systemManufacturer.equalsIgnoreCase("Vivo");
    }

    public static boolean isOppoPhone()
    {
        String systemManufacturer = getManufacturer();
        return  systemManufacturer.contains("Oppo") || systemManufacturer.contains("oppo") || systemManufacturer.equalsIgnoreCase("oppo");
    }

    public static boolean isMeiZu()
    {
        // The same fallback as getManufacturer keeps the contains calls below from running on
        // null.
        String systemDisplay = "Unknown";

        try
        {
            systemDisplay = Build.DISPLAY;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return  systemDisplay.contains("Flyme") || systemDisplay.contains("flyme") || systemDisplay.equalsIgnoreCase("Flyme");
    }
}
