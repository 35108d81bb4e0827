package resources;

import com.galratra.android.R;

/** The design-system views' layouts (com.welnolor.uicomponents), for their data binding mapper. */
public abstract class Layouts {
    public static int banner_card = R.layout.banner_card;
    public static int icon_button = R.layout.icon_button;
    public static int tertiary_button = R.layout.tertiary_button;
}
