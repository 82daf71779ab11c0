/*
 * Opens the built theme-black.apk through a new AssetManager wrapped in Resources, so that every
 * lookup goes by name against the package com.wellebex.theme.black. loadSkin runs before each test
 * and rebuilds skin, and the id, color and drawable helpers all read through that field. The tests
 * check that field values match the apk's ids, check colour alpha and ordering, selector states,
 * pixels drawn onto 20x20 bitmaps and intrinsic sizes, and check that every drawable loads.
 */
package com.wellebex.theme.black;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Loads target/theme-black.apk as a host app loads a skin, and looks its resources up by name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeBlackTest {
	private Resources skin;

	@Before
	public void loadSkin() throws Exception {
		AssetManager assets = AssetManager.class.newInstance();
		// addAssetPath is called by reflection. The path is relative to the working directory, so
		// the apk must already be built under target before these tests run.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, new File("target/theme-black.apk").getAbsolutePath());
		DisplayMetrics metrics = new DisplayMetrics();
		// setToDefaults fills in density and screen fields. The pixel and size checks below depend
		// on the scale this gives.
		metrics.setToDefaults();
		skin = new Resources(assets, metrics, new Configuration());
	}

	private int id(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type. The getColor or
		// getDrawable call that follows then throws instead of returning a value.
		return skin.getIdentifier(name, type, "com.wellebex.theme.black");
	}

	private int color(String name) {
		return skin.getColor(id(name, "color"), null);
	}

	/**
	 * Sums the three channels, so the range is 0 to 765. For example, black gives 0 and white
	 * gives 765. Alpha is ignored.
	 */
	private static int brightness(int color) {
		return Color.red(color) + Color.green(color) + Color.blue(color);
	}

	@Test
	public void everyRConstantIsTheApksIdForItsName() throws Exception {
		for (Class<?> type : new Class<?>[] {R.color.class, R.drawable.class}) {
			for (Field field : type.getFields()) {
				// The simple class name, color or drawable, doubles as the resource type. The
				// field name serves as the failure message.
				assertEquals(field.getName(), field.getInt(null), id(field.getName(), type.getSimpleName()));
			}
		}
	}

	@Test
	public void coloursAreTheBlackThemesOpaqueColours() throws Exception {
		for (Field field : R.color.class.getFields()) {
			// Selectors are state lists rather than single colours, so their alpha is not checked
			// here.
			if (!field.getName().endsWith("_selector")) {
				assertEquals(field.getName(), 0xFF, Color.alpha(color(field.getName())));
			}
		}
		// bg1 must have a smaller channel sum than tc1.
		assertTrue(brightness(color("bg1")) < brightness(color("tc1")));
		assertTrue(Color.red(color("zhp_zscy_red")) > Color.green(color("zhp_zscy_red")));
		assertTrue(Color.green(color("zhp_zscy_green")) > Color.red(color("zhp_zscy_green")));
	}

	@Test
	public void selectorsGiveTheSecondColourWhenSelectedOrChecked() throws Exception {
		for (Field field : R.color.class.getFields()) {
			if (field.getName().endsWith("_selector")) {
				// For a name of the form a_b_c_d_selector, words[2] is c, the default colour, and
				// words[3] is d, the selected and checked colour. A name with fewer than four
				// parts before selector would throw on the index.
				String[] words = field.getName().split("_");
				ColorStateList selector = skin.getColorStateList(field.getInt(null), null);
				assertEquals(field.getName(), color(words[2]), selector.getDefaultColor());
				// The fallback 0 is returned when no state matches, so a missing state item fails
				// unless the expected colour is itself 0.
				assertEquals(field.getName(), color(words[3]), selector.getColorForState(new int[] {android.R.attr.state_selected}, 0));
				assertEquals(field.getName(), color(words[3]), selector.getColorForState(new int[] {android.R.attr.state_checked}, 0));
			}
		}
	}

	private Drawable drawable(String name, int... state) {
		Drawable drawable = skin.getDrawable(id(name, "drawable"), null);
		// With no state arguments this sets an empty state array. getCurrent then returns the
		// active child of a state-list drawable, or the drawable itself for a plain shape.
		drawable.setState(state);
		return drawable.getCurrent();
	}

	/** Draws the named drawable, in the given state, on 20x20 pixels (1dp is 1 pixel here). */
	private Bitmap draw(String name, int... state) {
		Drawable drawable = drawable(name, state);
		drawable.setBounds(0, 0, 20, 20);
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void drawnDrawablesAreWhatTheirNamesSay() {
		Bitmap filled = draw("jt_widget_shape_bg11_r4");
		assertEquals(color("bg11"), filled.getPixel(10, 10));
		assertEquals(0, filled.getPixel(0, 0));
		assertEquals(color("bg27"), draw("jt_btn_bg27_solid_shape").getPixel(0, 0));
		Bitmap outlined = draw("jt_widget_shape_bg29_solid_bg24_stoke_left_r4");
		assertEquals(color("bg29"), outlined.getPixel(10, 10));
		assertEquals(color("bg24"), outlined.getPixel(0, 10));
		assertEquals(color("bg24"), outlined.getPixel(19, 1));
		assertEquals(0, outlined.getPixel(0, 0));
		assertEquals(0, draw("jt_widget_shape_bg24_stroke").getPixel(10, 10));
		// The cast holds only if the pressed item resolves to a GradientDrawable. getColors gives
		// its gradient colours in order.
		GradientDrawable pressed = (GradientDrawable) drawable("jt_widget_selector_bg1_bg14", android.R.attr.state_pressed);
		assertArrayEquals(new int[] {color("bg14_start"), color("bg14_end")}, pressed.getColors());
		assertEquals(color("bg1"), draw("jt_widget_selector_bg1_bg14").getPixel(0, 10));
		assertEquals(color("zhp_zscy_red"), draw("jt_draw_line_buy_selector", android.R.attr.state_selected).getPixel(10, 10));
		// With no state set, the centre stays fully transparent.
		assertEquals(0, draw("jt_draw_line_buy_selector").getPixel(10, 10));
		assertEquals(color("bg28"), draw("jt_widget_shape_bg26_r4_night_bg28").getPixel(10, 10));
		assertEquals(color("bg24"), draw("jt_widget_optional_selector_rec_left", android.R.attr.state_selected).getPixel(10, 10));
	}

	@Test
	public void linesAndBarsHaveTheirSize() {
		// At this density, intrinsic sizes in pixels equal the dp values declared in the
		// resources.
		assertEquals(1, drawable("jt_rv_item_divider").getIntrinsicHeight());
		assertEquals(2, drawable("jt_edit_cursor").getIntrinsicWidth());
		assertEquals(2, drawable("jt_widget_tab_layout_indicator").getIntrinsicHeight());
	}

	@Test
	public void everyDrawableLoads() throws Exception {
		for (Field field : R.drawable.class.getFields()) {
			// An exception thrown while loading fails the test just as a null would.
			assertNotNull(field.getName(), skin.getDrawable(field.getInt(null), null));
		}
	}
}
