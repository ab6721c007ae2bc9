/*
 * Draws the map's point-of-interest icons: flags at every zoom, and the other symbols only once
 * the reference canvas scale reaches 0.65. Symbols are read from MapData at construction and
 * stripped of halls and podium, which HallIconMapLayer draws instead. Each pass translates the
 * canvas by the reference layer and positions every symbol at its offset map coordinates times the
 * reference scale. It then draws a cached bitmap found by a name derived from the symbol text.
 * setMapOptionsPointOfInterest chooses which non-flag symbols appear.
 */
package no.prinelor.libvaremesse.map.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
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

public class IconsMapLayer extends BaseMapLayer {

	private Symbols symbolList;

	private Map<String, Bitmap> icons;

	private float scaleFactorToDrawLayer = 0.65f;

	/**
	 * Map layer offsets are read once in the constructor and added to every symbol coordinate
	 * before scaling. For example, x1 100, offset 20 and scale 0.8 give x 96.
	 */
	private Integer xOffset = 0;
	private Integer yOffset = 0;

	/**
	 * 0 draws every non-flag symbol and 1 draws only Restaurant and Cafe. Any other value draws no
	 * non-flag icons, so only flags remain.
	 */
	private Integer mapOptionsPointOfInterest = 0;

    public IconsMapLayer(Context context, Point displaySize) {
        super(context, displaySize);

        xOffset = VaremesseApplication.getMapLayerOffsetX();
        yOffset = VaremesseApplication.getMapLayerOffsetY();

        setSymbolListFromJsonAssetFile();
        icons = new HashMap<String, Bitmap>();
    }

	@Override
	public void draw(Canvas canvas) {
		if (getReferenceMapLayer() == null) { return; }

		// Flags get their own save/restore pass before the zoom check, so they still show when the
		// rest are hidden below scale 0.65.
		canvas.save();
		canvas.translate(getReferenceMapLayer().getCanvasTranslateX(), getReferenceMapLayer().getCanvasTranslateY());

		drawFlags(canvas);

		canvas.restore();

		// Below 0.65 the pass ends here, so only the flags drawn above stay on screen.
		if (getReferenceMapLayer().getCanvasScaleFactor() < scaleFactorToDrawLayer) { return; }

		canvas.save();

		canvas.translate(getReferenceMapLayer().getCanvasTranslateX(), getReferenceMapLayer().getCanvasTranslateY());

		if (mapOptionsPointOfInterest == 0) {
			drawAllIconsExceptFlags(canvas);
		} else if (mapOptionsPointOfInterest == 1) {
			drawOnlyFoodAndDrinks(canvas);
		}

		canvas.restore();
	}

	private void drawFlags(Canvas canvas) {
		if (symbolList  == null) { return; }
		if (symbolList.getSymbols() == null) { return; }
		if (symbolList.getSymbols().size() <= 0) { return; }

		for (Symbol symbol : symbolList.getSymbols()) {
			// The match is exact and case-sensitive, so only the text 'Flag' counts as a flag;
			// 'flag' would be drawn with the other icons.
			if (!(symbol.getText()).equals("Flag")) { continue; }

			//Scaling is applied to the coordinates here
			float x = (symbol.getX1() + xOffset) * getReferenceMapLayer().getCanvasScaleFactor();
			float y = (symbol.getY1() + yOffset) * getReferenceMapLayer().getCanvasScaleFactor();

			drawSymbol(symbol, canvas, x, y);
		}
	}

	private void drawAllIconsExceptFlags(Canvas canvas) {
		if (symbolList  == null) { return; }
		if (symbolList.getSymbols() == null) { return; }
		if (symbolList.getSymbols().size() <= 0) { return; }

		for (Symbol symbol : symbolList.getSymbols()) {
			if ((symbol.getText()).equals("Flag")) { continue; }

			//Scaling is applied to the coordinates here
			float x = (symbol.getX1() + xOffset) * getReferenceMapLayer().getCanvasScaleFactor();
			float y = (symbol.getY1() + yOffset) * getReferenceMapLayer().getCanvasScaleFactor();

			drawSymbol(symbol, canvas, x, y);
		}
	}

	private void drawOnlyFoodAndDrinks(Canvas canvas) {
		if (symbolList  == null) { return; }
		if (symbolList.getSymbols() == null) { return; }
		if (symbolList.getSymbols().size() <= 0) { return; }

		for (Symbol symbol : symbolList.getSymbols()) {
			// Exact, case-sensitive match, so 'cafe' or 'Cafe-1' are left out in this mode.
			if ((symbol.getText()).equals("Restaurant") || (symbol.getText()).equals("Cafe")) {
				//Scaling is applied to the coordinates here
				float x = (symbol.getX1() + xOffset) * getReferenceMapLayer().getCanvasScaleFactor();
				float y = (symbol.getY1() + yOffset) * getReferenceMapLayer().getCanvasScaleFactor();

				drawSymbol(symbol, canvas, x, y);
			}
		}
	}

    private void drawSymbol(Symbol symbol, Canvas canvas, float x, float y) {
        // Any exception from the lookup or from drawing is logged and swallowed, so a symbol
        // without a matching drawable does not stop the rest of the pass.
        try {
            Bitmap bitmapDrawable = getBitmapDrawableForSymbol(symbol.getText());
            canvas.drawBitmap(bitmapDrawable, x, y, null);
        } catch (Exception e) {
            Log.e("Shortcut", "Probably tried to draw non-existent resource. Swallowing exception, move along", e);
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
		// 'Coffee-Bar' resolves to 'coffee_bar_icon'. The name is derived the same way for every
		// symbol, with no special prefix case.
		symbolName = (symbolName.toLowerCase()).replace("-", "_");
		String resourceName = symbolName + "_icon";

		Bitmap drawable = null;

		if (icons.containsKey(resourceName)) {
			drawable = icons.get(resourceName);
		}
		else {
			drawable = ResourceHelper.getBitmapFromDrawable(getContext(), resourceName);

			// Only non-null bitmaps are cached. A missing resource is therefore looked up again on
			// every draw, and null is returned for it.
			if (drawable != null) {
				icons.put(resourceName, drawable);
			}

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

	public void setSymbolListFromJsonAssetFile() {
		Symbols symbols = MapData.getSymbolsList(getContext());
		setSymbolList(symbols);
	}

	public void setSymbolList(Symbols symbolList) {
		this.symbolList = symbolList;

		if (this.symbolList != null) {

			//Remove halls / podium, they are drawn by another layer
			List<Symbol> deleteHallSymbols = new ArrayList<Symbol>();

			for (Symbol s : this.symbolList.getSymbols()) {
				// The inverse of HallIconMapLayer's filter: drops texts starting with 'hall' in
				// any case or equal to 'podium', editing the symbols list in place.
				if ((s.getText().toLowerCase()).startsWith("hall") || (s.getText()).equals("podium")) {
					deleteHallSymbols.add(s);
				}
			}
			this.symbolList.getSymbols().removeAll(deleteHallSymbols);
		}
	}

	public void setMapOptionsPointOfInterest(Integer mapOptionsPointOfInterest) {
		this.mapOptionsPointOfInterest = mapOptionsPointOfInterest;
	}

	public Symbols getSymbolList() {
		return symbolList;
	}
}
