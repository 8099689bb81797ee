/*
 * Builds a run's text from the current date each time getText is called, choosing by dateField
 * among weekday name or day of month, month name or number, and full or two-digit year. Deleted
 * runs and runs with no field give null text and write nothing. Otherwise writeXml emits an r
 * element with properties, content and run style, followed by an empty element named after the
 * field.
 */
package com.quaviza.run;

import com.quaviza.layout.DateStyle;
import com.quaviza.xml.serializer.TextStyle;

import java.util.Calendar;

public final class DateRun extends TextRun
{
    /*the date field*/
    public DateStyle dateField;
    /*date name native*/
    private static final String[] weekdayNamesNative = new String[]
            {"星期一",  "星期二", "星期三",
             "星期四", "星期五", "星期六", "星期日",
            };
    private static final String[] weekdayNamesEnglish = new String[]
            {"Monday ",  "Tuesday ", "Wednesday ",
             "Thursday ", "Friday ", "Saturday", "Sunday "
            };
    private static final String[] weekdayNamesOther = new String[]
            {"げつようび",  "かようび", "すいようび",
             "もくようび", "きんようび", "どようび", "にちようび",
            };
    private static final String[] monthNamesEnglish = new String[]
            {"January ",  "February ", "March ",
             "April ", "May ", "June ", "July ",
             "August", "September", "October", "November", "December"
            };

    static
    {
        String[] weekdayNamesKanji = new String[]
                {"月曜日",  "火曜日", "水曜日",
                 "木曜日", "金曜日", "土曜日", "日曜日",
                };
    }

    public DateRun()
    {
        isRtl = true;
    }

    @Override
    public final String getText()
    {
        if (runStyle != null && runStyle.isDeleted())
            return null; //floating fields
        if (dateField == null)
            return null;
        String text = null;
        if (dateField == DateStyle.dayLong || dateField == DateStyle.dayShort)
        {
            DateStyle field = dateField; //day LONG or SHORT
            Calendar cal = Calendar.getInstance();
            //WEEKDAY
            if (field == DateStyle.dayLong)
            {
                int day = cal.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday (2) maps to
                // index (2 + 5) % 7 = 0 and Sunday (1) maps to index 6.
                if (day > 0 && day <= 7)
                {
                    // Calendar starts the week on Sunday, the names start on Monday
                    text = weekdayNamesEnglish[(day + 5) % 7];
                }
            }
            else
                text = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)); //SHORT, day of month
        }
        else if (dateField == DateStyle.monthLong || dateField == DateStyle.monthShort)
        {
            DateStyle field = dateField;
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so the long form indexes the name array directly and
            // the short form adds 1: March is 2 and is written as 3.
            int month = cal.get(Calendar.MONTH);
            if (field == DateStyle.monthLong)
            {
                if (month < 12)
                    text = monthNamesEnglish[month];
            }
            else
                text = String.valueOf(month+1);
        }
        else if (dateField == DateStyle.yearLong || dateField == DateStyle.yearShort)
        {
            DateStyle field = dateField;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // The short form keeps the last two digits with no leading zero, so a year ending in
            // 07 gives 7.
            int mod = (field == DateStyle.yearLong) ? year : year % 100;
            text = String.valueOf(mod);
        }
        return text;
    }

    /* #override */
    @Override
    public final void writeXml(TextStyle out)
    {
        // A deleted run and a run with no field write nothing at all.
        if(isFloating() || dateField == null)
        {
            return;
        }
        out.startElement("", "r", "");
        writeProperties(out);
        // Thrown once the writing thread is interrupted, after the r element and its properties
        // have already been started.
        if (isStopped())
            throw new IllegalStateException("openXml:stop xml writer");

        writeContent(out);
        getRunStyle().writeTo(out);
        // The field is written as an empty element whose tag is the enum constant's name.
        out.startElement("", dateField.name(), "");
        out.endElement();
        out.endElement();
    }
}
