/*
 * Static helpers that build UI text from strings and resources. Plural text is resolved in two
 * steps: pluralize maps a count to a sample number for the current language's plural forms.
 * getPluralResource turns that sample into a resource name such as name_plural_5, looks it up by
 * name, and steps down when a resource is missing. Most helpers read resources through the App
 * context rather than a passed one, and the three create methods build styled item objects whose
 * text colour and background both come from AttrIds.itemColor.
 */
package app.util;

import app.text.CategoryPathStyles;
import app.text.ObjectStyles;
import app.text.RatingStyles;

import android.content.Context;
import android.content.res.Resources;
import android.util.Patterns;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.ids.AttrIds;
import app.ids.ResourceIds;
import app.state.SessionState;

import tv.perception.android.App;
import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.VodCategoryPathItem;

public abstract class StringUtils {
    /**
     * Exception words for titleCase. They are read from a resource on the first enabled call and
     * kept from then on.
     */
    private static List cachedWords;

    /**
     * text must be non-empty, because charAt(0) throws on an empty string. Only the first char is
     * upper-cased, with the default locale; for example "idiom" becomes "Idiom", and the rest is
     * left as it is.
     */
    public static String capitalize(String text) {
        String first = String.valueOf(text.charAt(0)).toUpperCase(Locale.getDefault()) ;
        CharSequence rest = text.subSequence(1, text.length()) ;
        return first + rest;
    }

    public static String removeWhitespace(String text) {
        // Removes every run of whitespace, inner ones too; for example "a b\tc" becomes "abc".
        return text.replaceAll("\\s+", "");
    }

    /**
     * Joins at most limit items with the localized list separator plus a space, and appends an
     * ellipsis when items were cut. With separator S, [a, b, c] and limit 2 give "aS b…". A limit
     * of 0 or less with a non-empty list gives just "…".
     */
    public static String joinLimited(ArrayList items, int limit) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit && i < items.size() ; ++i) {
            if (builder.length() != 0) {
                Context context = App.getContext();
                int separatorId = ResourceIds.list_separator;
                String separator = context.getString(separatorId);
                builder.append(separator + " ");
            }

            builder.append((String)items.get(i));
        }

        if (limit < items.size()) {
            builder.append("…");
        }

        return builder.toString();
    }

    // Looks up the string resource for the plural form, falling back to lower forms when one is missing.
    private static String getPluralResource(int count, int number, int[] numbers, String name, boolean accusative) {
        // Count 1 and negative counts use the singular or _accusative name directly. Count 0 takes
        // the plural path like any other count.
        String resourceName;
        if (count <= 1 && count != 0) {
            if (accusative) {
                resourceName = name + "_accusative";
            } else {
                resourceName = name;
            }
        } else {
            // For two-form languages whose singular sample is 1, sample 2 becomes -1, so the plain
            // _plural resource is used instead of _plural_2. For example, English count 3 gives
            // name_plural.
            if (numbers.length == 2 && numbers[0] == 1 && number == 2) {
                number = -1;
            }

            // Sample -1 gives name_plural, sample 1 gives the singular or accusative name, and any
            // other sample n gives name_plural_n.
            if (number == -1) {
                resourceName = name + "_plural";
            } else if (number != 1) {
                resourceName = name + "_plural_" + number;
            } else if (accusative) {
                resourceName = name + "_accusative";
            } else {
                resourceName = name;
            }
        }

        Context context = App.getContext();
        String packageName = context.getPackageName();
        int identifier = context.getResources().getIdentifier(resourceName, "string", packageName);
        // A missing resource retries with number - 1. Russian count 5 tries name_plural_5, then
        // _4, _3, _2, then the singular name, then _plural_0, and finally name_plural. If that is
        // also missing, the recursion stops at -1 with identifier 0.
        if (identifier == 0 && number > -1) {
            return getPluralResource(count, number - 1, numbers, name, accusative);
        } else {
            String string = "";

            // getString(0) throws NotFoundException. It is logged and recorded, and an empty
            // string is returned instead of a crash.
            try {
                string = context.getString(identifier);
            } catch (Resources.NotFoundException e) {
                String format = "Plural string resource not found: locale=%s; resourceName=%s; n=%s; number=%s; numbers%s; accusative=%b";
                Object[] args = new Object[]{TextUtil.getLanguage(), resourceName, count, number, Arrays.toString(numbers), accusative};
                String message = String.format(format, args);
                Resources.NotFoundException exception = new Resources.NotFoundException(message);
                FileLogger.logException(exception);
                App.recordException((Throwable)exception);
            }

            return string;
        }
    }

    public static CategoryPathStyles createCategoryItem(Context context, CategoryPathStyles.CategoryStyle style, CategoryPath path, VodCategoryPathItem item) {
        int textColor = ViewUtils.resolveColor(AttrIds.itemColor, context);
        int baseColor = ViewUtils.resolveColor(AttrIds.itemColor, context);
        // The background is the same item colour passed through withAlpha with 76;
        // createObjectItem and createTextItem build theirs the same way.
        int backgroundColor = ViewUtils.withAlpha(baseColor, 76);
        return new CategoryPathStyles(style, path, item, false, textColor, backgroundColor, 0, 0);
    }

    /**
     * Buckets the rating by whole steps: below 1 gives label 0, 1 to under 2 gives label 1, and so
     * on, with 5 and above giving label 5. For example 3.7 gives rating_label_3. NaN fails every
     * comparison and lands on label 5.
     */
    public static String ratingLabel(float rating) {
        int labelId;
        if (rating < 1.0F) {
            labelId = ResourceIds.rating_label_0;
        } else if (rating < 2.0F) {
            labelId = ResourceIds.rating_label_1;
        } else if (rating < 3.0F) {
            labelId = ResourceIds.rating_label_2;
        } else if (rating < 4.0F) {
            labelId = ResourceIds.rating_label_3;
        } else if (rating < 5.0F) {
            labelId = ResourceIds.rating_label_4;
        } else {
            labelId = ResourceIds.rating_label_5;
        }

        Context context = App.getContext();
        return context.getString(labelId);
    }

    public static String serviceInfoText(boolean withLink) {
        String result;
        // Empty unless the session is parental locked. Both non-empty results start with a space.
        if (SessionState.isParentalLocked()) {
            Context context = App.getContext();
            int urlId = ResourceIds.service_pages_url;
            String url = context.getString(urlId);
            // The link form is used only when withLink is set and service_pages_url matches
            // Patterns.WEB_URL. ${servicePages} in the template is then replaced by an HTML anchor
            // to that URL.
            if (withLink && Patterns.WEB_URL.matcher(url).matches()) {
                Context textContext = App.getContext();
                int templateId = ResourceIds.service_info_with_link;
                String template = textContext.getString(templateId);
                Context linkContext = App.getContext();
                int linkTextId = ResourceIds.service_pages_link;
                String linkText = linkContext.getString(linkTextId);
                String link = "<a href=\"" + url + "\">" + linkText + "</a>";
                result = template.replace("${servicePages}", link);
                result = " " + result;
            } else {
                Context textContext = App.getContext();
                int textId = ResourceIds.service_info;
                result = textContext.getString(textId);
                result = " " + result;
            }
        } else {
            result = "";
        }

        return result;
    }

    public static ObjectStyles createObjectItem(Context context, ObjectStyles.ObjectStyle style, Object value) {
        int textColor = ViewUtils.resolveColor(AttrIds.itemColor, context);
        int baseColor = ViewUtils.resolveColor(AttrIds.itemColor, context);
        int backgroundColor = ViewUtils.withAlpha(baseColor, 76);
        return new ObjectStyles(style, value, false, textColor, backgroundColor, 0, 0);
    }

    /**
     * Puts the separator between parts but not after the last one; for example [a, b, c] with ", "
     * gives "a, b, c", and an empty list gives "". Elements are cast to String as they are read,
     * so a non-String element throws ClassCastException.
     */
    public static String joinWith(List parts, String separator) {
        StringBuilder builder = new StringBuilder() ;
        if (!parts.isEmpty()) {
            int index = 0;

            for(String part : (List<String>) parts) {
                index++;
                if (index < parts.size()) {
                    builder.append(part + separator);
                } else {
                    builder.append(part);
                }
            }
        }

        return builder.toString();
    }

    public static RatingStyles createTextItem(Context context, RatingStyles.RatingStyle style, String text) {
        int textColor = ViewUtils.resolveColor(AttrIds.itemColor, context);
        int baseColor = ViewUtils.resolveColor(AttrIds.itemColor, context);
        int backgroundColor = ViewUtils.withAlpha(baseColor, 76);
        return new RatingStyles(style, text, false, textColor, backgroundColor, 0, 0);
    }

    /**
     * True as soon as any character is upper case; titleCase uses it to leave mixed-case words
     * alone.
     */
    private static boolean hasUppercase(String text) {
        for(char c : text.toCharArray()) {
            if (Character.isUpperCase(c)) {
                return true;
            }
        }

        return false;
    }

    public static String stripAccents(String text) {
        // NFD splits accented letters into a base letter plus combining marks, and dropping every
        // non-ASCII char then removes the marks, so "café" becomes "cafe". Letters with no ASCII
        // base, such as Cyrillic, are removed entirely.
        text = Normalizer.normalize(text, Normalizer.Form.NFD);
        return text.replaceAll("[^\\p{ASCII}]", "");
    }

    // Picks the plural form for the current language; numbers holds one sample count per form.
    public static String pluralize(String name, int count, boolean accusative) {
        // The switch matches exact language tags such as "ru-RU"; any other tag uses the default
        // rule. numbers lists one sample count per plural form, and number is the sample for this
        // count's form.
        String language = TextUtil.getLanguage();
        // The Arabic index stays 5 (sample 100) when the last two digits are 0 to 2 and the count
        // is above 2, e.g. 100, 101 or 102, and also for negative counts.
        int arabicIndex = 5;
        int sloveneIndex = 3;
        int index = 0;
        int[] numbers;
        int number;
        switch (language) {
            case "ar-IQ":
            case "ar-SA":
            case "ar-SD":
                numbers = new int[]{0, 1, 2, 3, 11, 100};
                if (count == 0) {
                    arabicIndex = 0;
                } else if (count == 1) {
                    arabicIndex = 1;
                } else if (count == 2) {
                    arabicIndex = 2;
                } else {
                    // The last two digits 3 to 10 give sample 3, and 11 to 99 give sample 11; e.g.
                    // 205 leaves 5 and gives 3, while 1015 leaves 15 and gives 11.
                    int lastTwoDigits = count % 100;
                    if (lastTwoDigits >= 3 && lastTwoDigits <= 10) {
                        arabicIndex = 3;
                    } else if (lastTwoDigits >= 11 && lastTwoDigits <= 99) {
                        arabicIndex = 4;
                    }
                }

                number = numbers[arabicIndex];
                break;
            case "fa-IR":
            case "fr-CH":
            case "fr-FR":
                numbers = new int[]{1, 2};
                // Here 0 and 1 both take index 0 (sample 1, the singular); every other count takes
                // sample 2.
                number = numbers[count != 0 && count != 1 ? 1 : index];
                break;
            case "hr-HR":
            case "ru-RU":
                {
                    numbers = new int[]{1, 2, 5};
                    // A last digit of 1, except in 11, gives sample 1. A last digit of 2 to 4
                    // outside 12 to 14 gives sample 2. Everything else gives sample 5. For example
                    // 21 gives 1, 23 gives 2, and 13, 25 and 111 give 5.
                    int lastDigit = count % 10;
                    if (lastDigit != 1 || count % 100 == 11) {
                        if (lastDigit >= 2 && lastDigit <= 4) {
                            int lastTwoDigits = count % 100;
                            if (lastTwoDigits < 10 || lastTwoDigits >= 20) {
                                index = 1;
                            } else {
                                index = 2;
                            }
                        } else {
                            index = 2;
                        }
                    }

                    number = numbers[index];
                    break;
                }
            case "sl-SI":
                {
                    numbers = new int[]{5, 1, 2, 3};
                    // Last two digits 1 give sample 1, 2 give sample 2, 3 or 4 keep index 3
                    // (sample 3), and anything else gives sample 5. For example 101 gives 1, 203
                    // gives 3, and 7 gives 5.
                    int lastTwoDigits = count % 100;
                    if (lastTwoDigits == 1) {
                        sloveneIndex = 1;
                    } else if (lastTwoDigits == 2) {
                        sloveneIndex = 2;
                    } else if (lastTwoDigits != 3 && lastTwoDigits != 4) {
                        sloveneIndex = 0;
                    }

                    number = numbers[sloveneIndex];
                    break;
                }
            default:
                numbers = new int[]{1, 2};
                // Only count 1 is singular. 0 and every other count use sample 2, which
                // getPluralResource maps to name_plural.
                number = numbers[count != 1 ? 1 : index];
                break;
        }

        return getPluralResource(count, number, numbers, name, accusative);
    }

    public static String formatDuration(int hours) {
        Context context = App.getContext();
        int hourId = ResourceIds.duration_hours;
        // The resource name passed to pluralize comes from DeviceUtil.getString and is then
        // resolved for the final amount.
        String label = pluralize(DeviceUtil.getString(context, hourId), hours, false);
        int amount = hours;
        // Only counts above 48 that are whole days switch to days. 72 gives "3" with the days
        // label, while 48 and 50 stay in hours.
        if (hours > 48) {
            if (hours % 24 == 0) {
                hours /= 24;
                Context dayContext = App.getContext();
                int dayId = ResourceIds.duration_days;
                label = pluralize(DeviceUtil.getString(dayContext, dayId), hours, false);
                amount = hours;
            }
        }

        return amount + " " + label;
    }

    public static String[] splitParagraphs(String text) {
        // Splits on runs of two or more newlines after trimming; "a\n\nb\n\n\nc" gives [a, b, c].
        // A single newline stays inside a paragraph, \r\n pairs never count as a blank line, and
        // an empty text gives one empty string.
        return text.trim().split("[\n]{2,}");
    }

    public static String titleCase(String text) {
        Context context = App.getContext();
        int enabledId = ResourceIds.title_case_enabled;
        String enabledValue = context.getResources().getString(enabledId);
        // parseBoolean is true only for "true" in any case; any other value returns the text
        // unchanged.
        boolean enabled = Boolean.parseBoolean(enabledValue);
        if (enabled) {
            // The exception list is split on commas without trimming, so an entry with a space
            // around it never matches a word.
            if (cachedWords == null) {
                String exceptions = App.getContext().getResources().getString(ResourceIds.title_case_exceptions);
                String[] exceptionWords = exceptions.split(",");
                cachedWords = Arrays.asList(exceptionWords);
            }

            // Splitting on single spaces keeps the empty words made by double spaces, and the join
            // puts single spaces back, so inner spacing is kept. Trailing spaces are dropped by
            // split.
            String[] words = text.split(" ") ;
            StringBuilder builder = new StringBuilder();
            int wordCount = words.length;
            if (wordCount > 0) {
                for(int i = 0; i < wordCount; ++i) {
                    if (i != 0) {
                        builder.append(" ");
                    }

                    List exceptionList = cachedWords;
                    String word = words[i];
                    // A word is capitalised only if it is non-empty, not in the exception list (an
                    // exact, case-sensitive match), and has no upper-case letter. With "the"
                    // excepted, "the godfather" becomes "the Godfather", and "aBc" stays as it is.
                    if (!word.isEmpty() && !exceptionList.contains(word) && !hasUppercase(words[i])) {
                        char first = Character.toUpperCase(words[i].charAt(0));
                        builder.append(first);
                        word = words[i];
                        String rest = word.subSequence(1, word.length()).toString();
                        builder.append(rest);
                    } else {
                        builder.append(words[i]);
                    }
                }
            }

            text = builder.toString();
        }

        return text;
    }
}
