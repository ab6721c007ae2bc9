/*
 * Checks that starting the app stores the three map JSON files (blocks, symbols and stands) in
 * internal storage with the same text as the stub files the backend serves. It also checks that
 * MapData reads a stored stand file that has content but uses a different list when the file is
 * empty, and that getMapStand finds a stand by its number.
 */
package no.prinelor.libvaremesse.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.prinelor.libvaremesse.AppRun;
import no.prinelor.libvaremesse.util.MapData;

@RunWith(RobolectricTestRunner.class)
public class ConcodeServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private byte[] stored(String file) throws Exception {
		return Files.readAllBytes(context.getFileStreamPath(file).toPath());
	}

	@Test
	public void startStoresTheServedMapDataWhichMapDataPrefersWhenNotEmpty() throws Exception {
		// The wait's result is not asserted; if a file never appears, the readAllBytes calls below
		// throw and fail the test.
		AppRun.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return context.getFileStreamPath(MapData.BLOCKS_FILE).exists() && context.getFileStreamPath(MapData.SYMBOLS_FILE).exists()
						&& context.getFileStreamPath(MapData.STAND_FILE).exists();
			}
		});
		// %s is filled with block, symbol or stand to get the path of each served stub.
		String served = "stubs/data/api2.expodesigner.com/%s/FairId=nvso--1.json";
		assertEquals(new String(Files.readAllBytes(Paths.get(String.format(served, "block")))), new String(stored(MapData.BLOCKS_FILE)));
		assertEquals(new String(Files.readAllBytes(Paths.get(String.format(served, "symbol")))), new String(stored(MapData.SYMBOLS_FILE)));
		assertEquals(new String(Files.readAllBytes(Paths.get(String.format(served, "stand")))), new String(stored(MapData.STAND_FILE)));

		// A one-stand file written by hand must be what getStandList returns.
		MapData.writeJsonToFile(context, "{\"Stands\":[{\"StandNumber\":\"X-1\"}]}", MapData.STAND_FILE);
		assertEquals("X-1", MapData.getStandList(context).getStands().get(0).getStandNumber());
		// With the stored file emptied, the list read has 32 stands rather than the one written
		// above.
		MapData.writeJsonToFile(context, "", MapData.STAND_FILE);
		assertEquals(32, MapData.getStandList(context).getStands().size());
	}

	@Test
	public void mapStandIsFoundByItsNumber() {
		// The first node of stand D-07 must have x of exactly 1682 (delta 0). An unknown number
		// and a null number both give null.
		assertEquals(1682f, ConcodeService.getMapStand(context, "D-07").getNodes().get(0).x, 0f);
		assertNull(ConcodeService.getMapStand(context, "Z-99"));
		assertNull(ConcodeService.getMapStand(context, null));
	}
}
