/*
 * Loads level packs from a JSON stream. Lines starting with # are skipped as comments, and the
 * rest are joined without line breaks and parsed as an array of packs, each with a name, an id and
 * a list of levels. Every level becomes a Level tied to the given gameplay scene, and each
 * finished pack is added to ResourceManager in file order.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameplayScene;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//class to parse the metadata from levels

public class LevelParser {

	//TODO:
	//this method is coupled with the GameplayScene,
	//which forces the Gameplay Scene to be loaded before
	//the level metadata is
	
	public static void parseLevelPackFromJSONFile(InputStream inputStream, GameplayScene pGS){
		
		InputStreamReader iReader = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(iReader);
		
		String line = "";
		StringBuilder jsonSb = new StringBuilder();
		
		try{
			while ((line = reader.readLine()) != null){
				// Only a # in the first column marks a comment line; indented ones stay in the
				// JSON text.
				if (!line.startsWith("#"))
					jsonSb.append(line);
			}
			
			JSONArray packArray = new JSONArray(jsonSb.toString());
			
			int numPacks = packArray.length();
			
			for (int packCount = 0; packCount < numPacks; packCount++){
				
				JSONObject packEntries = packArray.getJSONObject(packCount);
				
				if (packEntries != null){
					String packName = packEntries.getString("packName");
					int packID = packEntries.getInt("packID");
					List<Level> levels = new ArrayList<Level>();

					JSONArray levelArray = packEntries.getJSONArray("levels");
					
					for (int levelCount = 0; levelCount < levelArray.length(); levelCount++){
						JSONObject levelEntries = levelArray.getJSONObject(levelCount);
						
						if (levelEntries != null){
							String levelId = levelEntries.getString("levelId");
							String encodedLevel = levelEntries.getString("encodedLevel");
							int cols = levelEntries.getInt("cols");
							int rows = levelEntries.getInt("rows");
							int touches = levelEntries.getInt("touches");
							
							
							levels.add(new Level(levelId, 
									cols, rows, touches, pGS, encodedLevel));
						}						
					}
					
					// A pack is added only after all its levels are built, so a bad entry partway
					// through leaves the earlier packs registered but drops this one.
					ResourceManager.getInstance().addLevelPack(
							new LevelPack(packName, packID, levels));
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		} catch (JSONException e) {
			throw new RuntimeException("Malformed level pack", e);
		}
	}
	
}
