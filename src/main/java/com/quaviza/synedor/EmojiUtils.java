/*
 * Decides whether text contains any character from a fixed set of 16-bit values, and also offers
 * two length-dependent checks on a single char. The static block builds emojiCodePoints once,
 * through addCode and addCodeRange, storing every value as a Character cut to 16 bits.
 * containsEmoji walks the chars, folds each surrogate pair into one value cut the same way, and
 * looks that value up in the set. The set is shared by all calls and is written only during class
 * initialization.
 */
package com.quaviza.synedor;

import java.util.HashSet;
import java.util.Set;

public final class EmojiUtils
{

            /**
             * Stays null until the static block runs. It holds boxed Character values, so a lookup
             * must box a char and not an int.
             */
            private static Set emojiCodePoints = null;
public EmojiUtils()
    {
    }
    
            public static boolean hasWideChar(String s)
    {
        if(s.length() > 2)
            return false;
        if(s.length() > 1)
            return s.codePointAt(1) > 255;
        else
            return s.codePointAt(0) > 255;
    }

            /**
             * Unlike hasWideChar there is no length cap. Any code point strictly above 0xd800
             * counts, so a supplementary code point returned by codePointAt at a pair gives true.
             */
            public static boolean hasHighSurrogate(String s)
    {
        if(s.length() > 1)
            return s.codePointAt(1) > 0xd800;
        else
            return s.codePointAt(0) > 0xd800;
    }

            /**
             * Returns at the first char or folded pair found in the set, and returns false for an
             * empty string.
             */
            public static boolean containsEmoji(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            char c = ac[j];
            // A pair is formed only when another char follows. A high surrogate at the very end is
            // looked up unchanged.
            if(c >= '\uD800' && c <= '\uDBFF' && j + 1 < i)
            {
                // combined code point is truncated to 16 bits, matching the table below
                char c1 = ac[j + 1];
                // Worked example: the pair D83D DE00 gives (0x3D << 10) + 0x10000 + 0x200 =
                // 0x1F600. The cast keeps 0xF600 (62976), which lies in the 62790..63055 range
                // added below.
                c = (char)((c - 55296 << 10) + 0x10000 + (c1 - 56320));
                // Skips the second half of the pair so it is not looked up on its own.
                j++;
            }
            // Character.valueOf gives the same boxed type that addCode stored, so equals and
            // hashCode match.
            if(emojiCodePoints.contains(Character.valueOf(c)))
                return true;
        }

        return false;
    }

            static 
    {
        // Ranges added below are inclusive at both ends. Overlapping entries collapse in the set.
        emojiCodePoints = new HashSet(1801);
        addCode(emojiCodePoints, 127);
        addCode(emojiCodePoints, 169);
        addCode(emojiCodePoints, 174);
        addCode(emojiCodePoints, 8205);
        addCode(emojiCodePoints, 8252);
        addCode(emojiCodePoints, 8265);
        addCode(emojiCodePoints, 8419);
        addCode(emojiCodePoints, 8482);
        addCode(emojiCodePoints, 8505);
        addCodeRange(emojiCodePoints, 8596, 8601);
        addCodeRange(emojiCodePoints, 8617, 8618);
        addCodeRange(emojiCodePoints, 8986, 8987);
        addCode(emojiCodePoints, 9000);
        addCode(emojiCodePoints, 9096);
        addCode(emojiCodePoints, 9167);
        addCodeRange(emojiCodePoints, 9193, 9203);
        addCodeRange(emojiCodePoints, 9208, 9210);
        addCode(emojiCodePoints, 9410);
        addCodeRange(emojiCodePoints, 9642, 9643);
        addCode(emojiCodePoints, 9654);
        addCode(emojiCodePoints, 9664);
        addCodeRange(emojiCodePoints, 9723, 9726);
        addCodeRange(emojiCodePoints, 9728, 9733);
        addCodeRange(emojiCodePoints, 9735, 9746);
        addCodeRange(emojiCodePoints, 9748, 9861);
        addCodeRange(emojiCodePoints, 9872, 9989);
        addCodeRange(emojiCodePoints, 9992, 10002);
        addCode(emojiCodePoints, 10004);
        addCode(emojiCodePoints, 10006);
        addCode(emojiCodePoints, 10013);
        addCode(emojiCodePoints, 10017);
        addCode(emojiCodePoints, 10024);
        addCodeRange(emojiCodePoints, 10035, 10036);
        addCode(emojiCodePoints, 10052);
        addCode(emojiCodePoints, 10055);
        addCode(emojiCodePoints, 10060);
        addCode(emojiCodePoints, 10062);
        addCodeRange(emojiCodePoints, 10067, 10069);
        addCode(emojiCodePoints, 10071);
        addCodeRange(emojiCodePoints, 10083, 10087);
        addCodeRange(emojiCodePoints, 10133, 10135);
        addCode(emojiCodePoints, 10145);
        addCode(emojiCodePoints, 10160);
        addCode(emojiCodePoints, 10175);
        addCodeRange(emojiCodePoints, 10548, 10549);
        addCodeRange(emojiCodePoints, 11013, 11015);
        addCodeRange(emojiCodePoints, 11035, 11036);
        addCode(emojiCodePoints, 11088);
        addCode(emojiCodePoints, 11093);
        addCode(emojiCodePoints, 12336);
        addCode(emojiCodePoints, 12349);
        addCode(emojiCodePoints, 12951);
        addCode(emojiCodePoints, 12953);
        // Entries from 61440 upward are the 16-bit results of the surrogate-pair fold in
        // containsEmoji. A lone char with the same value matches them as well.
        addCodeRange(emojiCodePoints, 61440, 61483);
        addCodeRange(emojiCodePoints, 61488, 61587);
        addCodeRange(emojiCodePoints, 61600, 61614);
        addCodeRange(emojiCodePoints, 61617, 61631);
        addCodeRange(emojiCodePoints, 61633, 61647);
        addCodeRange(emojiCodePoints, 61649, 61685);
        addCode(emojiCodePoints, 61743);
        addCodeRange(emojiCodePoints, 61808, 61809);
        addCodeRange(emojiCodePoints, 61822, 61823);
        addCode(emojiCodePoints, 61838);
        addCodeRange(emojiCodePoints, 61841, 61850);
        addCodeRange(emojiCodePoints, 61926, 61951);
        addCodeRange(emojiCodePoints, 61953, 61954);
        addCode(emojiCodePoints, 61978);
        addCode(emojiCodePoints, 61999);
        addCodeRange(emojiCodePoints, 62002, 62010);
        addCodeRange(emojiCodePoints, 62032, 62033);
        addCodeRange(emojiCodePoints, 62048, 62053);
        addCodeRange(emojiCodePoints, 62208, 62781);
        addCodeRange(emojiCodePoints, 62790, 63055);
        addCodeRange(emojiCodePoints, 63104, 63188);
        addCodeRange(emojiCodePoints, 63200, 63212);
        addCodeRange(emojiCodePoints, 63216, 63225);
        addCodeRange(emojiCodePoints, 63445, 63448);
        addCodeRange(emojiCodePoints, 63760, 63802);
        addCodeRange(emojiCodePoints, 63804, 63806);
        addCodeRange(emojiCodePoints, 63808, 63813);
        addCodeRange(emojiCodePoints, 63815, 63856);
        addCodeRange(emojiCodePoints, 63859, 63862);
        addCode(emojiCodePoints, 63866);
        addCodeRange(emojiCodePoints, 63868, 63906);
        addCodeRange(emojiCodePoints, 63920, 63929);
        addCodeRange(emojiCodePoints, 63936, 63938);
        addCodeRange(emojiCodePoints, 63952, 63999);
        addCodeRange(emojiCodePoints, 64096, 64109);
        addCodeRange(emojiCodePoints, 65038, 65039);
    }

    /**
     * Ignores a null set. The int is cast to char, so only its low 16 bits are stored.
     */
    private static void addCode(Set set, int i)
    {
        if(set == null)
        {
            return;
        }
        else
        {
            set.add(Character.valueOf((char)i));
            return;
        }
    }

    /**
     * Adds every value from i through j inclusive. When i is greater than j nothing is added.
     */
    private static void addCodeRange(Set set, int i, int j)
    {
        if(set == null)
            return;
        for(; i <= j; i++)
            addCode(set, i);

    }
    
}
