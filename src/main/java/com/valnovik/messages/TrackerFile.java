/*
 * Stores a list of id strings as JSON in a file under AppHelper.trackerDir and reads them back.
 * writeTrackerFile replaces the whole file on each call. readTrackerIds checks that the file
 * exists, reads it as text through readTrackerFile, and parses the same JSON shape with the same
 * keys. When the file is missing, unreadable or not valid JSON, it returns a list that may be
 * empty.
 */
package com.valnovik.messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valnovik.files.AppHelper;

public class TrackerFile {
	
	/**
	 * Reads content of tracking file in string format.
	 * @return content of file
	 */
	public static String readTrackerFile(){
		try {
			StringBuffer buffer = new StringBuffer();
			String path=AppHelper.trackerDir+AppHelper.trackerFileName;
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line = "";
			while((line=reader.readLine())!=null){
				// readLine strips line endings, so each line gets "\n" back, and non-empty content
				// always ends with a newline.
				buffer.append(line+"\n");
			}
			String json=buffer.toString();
			reader.close();
			return json;
		} catch (IOException e) {
			e.printStackTrace();
		}	
		// Null signals a read failure, unlike an empty file, which gives "".
		return null;
	}

	/**
	 * Writes tracker ids in JSON format to a text file.
	 * @param idList
	 */
	public static void writeTrackerFile(List<String> idList){
		String fileContent=null;
		// For a null or empty list no JSON is built, and fileContent stays null.
		if(idList!=null&&idList.size()>0){
			try {
				JSONObject jsonObject=new JSONObject();
				JSONArray jsonArray=new JSONArray();
				// Builds {trackerKey: [{nameKey: id}, ...]} in list order; ["a","b"] gives two
				// objects at indexes 0 and 1.
				for(int i=0;i<idList.size();i++){
					JSONObject object=new JSONObject();				
					object.put(AppHelper.nameKey,idList.get(i));
					jsonArray.put(i, object);
				}
				jsonObject.put(AppHelper.trackerKey,jsonArray);
				fileContent=jsonObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File dir=new File(AppHelper.trackerDir);
		if(!dir.exists()){
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
		}
		File file = new File(dir.getAbsolutePath()+File.separator+"tracker.txt");
		try {
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		try {
			FileWriter fileWriter = new FileWriter(file);
			fileWriter.append(fileContent);
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns whether the tracker file exists or not.
	 * @return true/false
	 */
	public static boolean trackerFileExists(){
		String trackerPath=AppHelper.trackerDir+AppHelper.trackerFileName;
		File trackerFile=new File(trackerPath);
		if(trackerFile.exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the tracker ids from the tracker file.
	 */
	public static List<String> readTrackerIds(){
		List<String> trackerList=new ArrayList<String>(0);
		if(TrackerFile.trackerFileExists()){
			String content=TrackerFile.readTrackerFile();
			if(content!=null){
				try {
					JSONObject jsonObject=new JSONObject(content);
					JSONArray jsonArray=jsonObject.getJSONArray(AppHelper.trackerKey);
					// A parse failure jumps to the catch. Ids added before it stay in the list,
					// which is returned at the end.
					for(int i=0;i<jsonArray.length();i++){		

						JSONObject object=jsonArray.getJSONObject(i);
						String id=object.getString(AppHelper.nameKey);
						if(id!=null){
							trackerList.add(id);
						}										
					}
					return trackerList;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return trackerList;
	}
	
}
