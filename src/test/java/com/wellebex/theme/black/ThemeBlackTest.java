package com.wellebex.theme.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loads target/theme-black.apk as a host app loads a skin, and looks its resources up by name. */
@RunWith(RobolectricTestRunner.class)
public class ThemeBlackTest {
	private Resources skin;

	@Before
	public void loadSkin() throws Exception {
		AssetManager assets = AssetManager.class.newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, new File("target/theme-black.apk").getAbsolutePath());
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.setToDefaults();
		skin = new Resources(assets, metrics, new Configuration());
	}

	private int id(String name, String type) {
		return skin.getIdentifier(name, type, "com.wellebex.theme.black");
	}

	private int color(String name) {
		return skin.getColor(id(name, "color"), null);
	}

	private static int brightness(int color) {
		return Color.red(color) + Color.green(color) + Color.blue(color);
	}

	@Test
	public void everyRConstantIsTheApksIdForItsName() throws Exception {
		for (Field field : R.color.class.getFields()) {
			assertEquals(field.getName(), field.getInt(null), id(field.getName(), "color"));
		}
	}

	@Test
	public void coloursAreTheBlackThemesOpaqueColours() throws Exception {
		for (Field field : R.color.class.getFields()) {
			if (!field.getName().endsWith("_selector")) {
				assertEquals(field.getName(), 0xFF, Color.alpha(color(field.getName())));
			}
		}
		assertTrue(brightness(color("bg1")) < brightness(color("tc1")));
		assertTrue(Color.red(color("zhp_zscy_red")) > Color.green(color("zhp_zscy_red")));
		assertTrue(Color.green(color("zhp_zscy_green")) > Color.red(color("zhp_zscy_green")));
	}

	@Test
	public void selectorsGiveTheSecondColourWhenSelectedOrChecked() throws Exception {
		for (Field field : R.color.class.getFields()) {
			if (field.getName().endsWith("_selector")) {
				String[] words = field.getName().split("_");
				ColorStateList selector = skin.getColorStateList(field.getInt(null), null);
				assertEquals(field.getName(), color(words[2]), selector.getDefaultColor());
				assertEquals(field.getName(), color(words[3]), selector.getColorForState(new int[] {android.R.attr.state_selected}, 0));
				assertEquals(field.getName(), color(words[3]), selector.getColorForState(new int[] {android.R.attr.state_checked}, 0));
			}
		}
	}
}
