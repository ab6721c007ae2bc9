/*
 * Draws hall and podium icons over the map, but only while the reference layer is zoomed out to a
 * canvas scale of 0.65 or less. Symbols come from MapData or from the constructor, and
 * setSymbolList filters them down to halls and podium. Each draw then places one bitmap per symbol
 * at its offset map position times the reference scale, inside a canvas translated by the
 * reference layer. Bitmaps are looked up by a name derived from the symbol text and kept in a
 * per-layer cache.
 */
package no.prinelor.libvaremesse.map.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.map.BaseMapLayer;
import no.prinelor.libvaremesse.map.util.ResourceHelper;
import no.prinelor.libvaremesse.models.map.Symbol;
import no.prinelor.libvaremesse.models.map.Symbols;
import no.prinelor.libvaremesse.util.MapData;

public class HallIconMapLayer extends BaseMapLayer {

	/**
	 * Above this reference canvas scale the layer is skipped. IconsMapLayer uses the same value as
	 * its lower bound, so at exactly 0.65 both layers draw.
	 */
	private float scaleFactorToDrawLayer = 0.65f;

    private float scaleFactorFadeOut = 0.54f;

	private Symbols symbolList;

    private Paint paint;

	private Map<String, Bitmap> icons;

	public HallIconMapLayer(Context context, Point displaySize) {
		super(context, displaySize);

		setSymbolListFromJsonFile();

		initializeIconMap();
        initializePaint();
	}

	public HallIconMapLayer(Context context, Point displaySize, Symbols symbols) {
		super(context, displaySize);

		setSymbolList(symbols);

		initializeIconMap();
        initializePaint();
	}

	private void initializeIconMap() {
		icons = new HashMap<String, Bitmap>();
	}

    private void initializePaint() {
        paint = new Paint();
        paint.setAlpha(255);
    }

	@Override
	public void draw(Canvas canvas) {
		if (getReferenceMapLayer() == null) { return; }

		if (getReferenceMapLayer().getCanvasScaleFactor() > scaleFactorToDrawLayer) { return; }

		// Save and restore keep the translation from carrying over into layers drawn after this
		// one.
		canvas.save();

		canvas.translate(getReferenceMapLayer().getCanvasTranslateX(), getReferenceMapLayer().getCanvasTranslateY());

		drawHallIcons(canvas);

		canvas.restore();
	}

	private void drawHallIcons(Canvas canvas) {
		if (symbolList  == null) { return; }
		if (symbolList.getSymbols() == null) { return; }
		if (symbolList.getSymbols().size() <= 0) { return; }

        Integer xOffSet = VaremesseApplication.getMapLayerOffsetX();
        Integer yOffSet = VaremesseApplication.getMapLayerOffsetY();

		// Only the position is scaled, not the bitmap, so icons keep their pixel size at every
		// zoom. For example, x1 100, offset 20 and scale 0.5 give left (100 + 20) × 0.5 = 60.
		for (Symbol symbol : symbolList.getSymbols()) {
			//Scaling is applied to the coordinates here
			float left = (symbol.getX1() + xOffSet) * getReferenceMapLayer().getCanvasScaleFactor();
			float top  = (symbol.getY1() + yOffSet) * getReferenceMapLayer().getCanvasScaleFactor();

			Bitmap icon = getBitmapDrawableForSymbol(symbol.getText());
			canvas.drawBitmap(icon, left, top, paint);
		}
	}

	@Override
	public void scaleBegin(ScaleGestureDetector detector) {

	}

	@Override
	public void scale(ScaleGestureDetector detector) {

	}

	@Override
	public void move(float distanceX, float distanceY) {

	}

	@Override
	public void tap(float x, float y) {

	}

	private Bitmap getBitmapDrawableForSymbol(String symbolName) {
		// 'Hall-A' becomes 'hall_a_icon'. The podium check below compares the text before
		// lowercasing, so only an exact 'podium' gets the name 'hall_podium_icon'.
		String resourceName = (symbolName.toLowerCase()).replace("-", "_") + "_icon";

		if ((symbolName).equals("podium")) {
			//The podium icon uses the hall_ prefix
			resourceName = String.format("hall_%s", resourceName);
		}

		Bitmap drawable;

		// The cache is keyed by resource name, and whatever the helper returns is stored, so the
		// helper runs at most once per name.
		if (icons.containsKey(resourceName)) {
			drawable = icons.get(resourceName);
		} else {
            drawable = ResourceHelper.getBitmapFromDrawable(getContext(), resourceName);
			icons.put(resourceName, drawable);
			drawable = icons.get(resourceName);
		}

		return drawable;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public int getWidth() {
		return 0;
	}

	public void setSymbolList(Symbols symbolList) {
		this.symbolList = symbolList;

		// Keeps symbols whose text starts with 'hall' in any case, or equals 'podium' exactly. The
		// rest are removed from the list object returned by getSymbols itself, not from a copy.
		if (this.symbolList != null) {

			//Only keep halls / podium
			List<Symbol> deleteOtherSymbols = new ArrayList<Symbol>();

			for (Symbol s : this.symbolList.getSymbols()) {
				if (!(s.getText().toLowerCase()).startsWith("hall") && !(s.getText()).equals("podium")) {
					deleteOtherSymbols.add(s);
				}
			}
			this.symbolList.getSymbols().removeAll(deleteOtherSymbols);
		}
	}

	public Symbols getSymbolList() {
		return symbolList;
	}

	public void setSymbolListFromJsonFile() {
		Symbols symbols = MapData.getSymbolsList(getContext());
		setSymbolList(symbols);
	}
}
