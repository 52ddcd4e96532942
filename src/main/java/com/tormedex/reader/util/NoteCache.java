/*
 * Turns the notes stored in the reader's note database into a cache directory and answers position
 * queries with drawing layouts. The cache holds one text file per chapter, a list.kf2 catalogue
 * and a noteid.kf2 index. isCacheValid compares the newest database change time with the
 * directory's timestamp or a ".needupdate" flag file. When the cache is stale it deletes the
 * directory and rebuilds it through exportNotes, which ends by calling loadNoteIndex to refill the
 * public indexList. Every method except extractBookId locks on the class because they share static
 * lists that each call clears and refills.
 */
package com.tormedex.reader.util;

import android.database.Cursor;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.core.NoteRecord;
import com.tormedex.reader.core.ReaderConfig;
import com.tormedex.reader.cache.PageLayout;
import com.tormedex.reader.page.NoteIndex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NoteCache {
	/**
	 * Shared result list: getNotesByPosition returns this same object, so the next call to
	 * getNotesByPosition or exportNotes clears what an earlier caller still holds.
	 */
	private static List noteList;
	/**
	 * Filled only by loadNoteIndex, with one entry per line of noteid.kf2.
	 */
	public static List<NoteIndex> indexList;//笔记id 到缓存文件中位置的映射
	static {
		noteList = new ArrayList();
		indexList = new ArrayList<NoteIndex>();
	}
	private static List chapterContents;//章节内容
	private static List chapterNames;//章节名字
	/**
	 * Parallel lists with the same index per chapter: names and ids are added when a chapter
	 * header is written, and its content when the next chapter starts or the export ends.
	 */
	private static List chapterIds;
	static {
		chapterContents = new ArrayList();
		chapterNames = new ArrayList();
		chapterIds = new ArrayList();
	}
	private static int markerLength = 0;//章节标记的多字节字符所占字节长度

	/**
	 * Takes the text between the last ".books/" and the next '.' after it, for example
	 * "/x/.books/abc.txt" gives "abc". It falls back to the chapter's position as a string if
	 * ".books/" is absent or at index 0, or if no non-empty name follows it.
	 */
	private static String extractBookId(String chapterId, int chapterIndex){
		int p = chapterId.lastIndexOf(".books/");
		if(p > 0){
			int q = p + ".books/".length();
			int m = chapterId.indexOf('.', q);
			if(m > q){
				return chapterId.substring(q, m);
			}
		}
		return String.valueOf(chapterIndex);
	}


	/**
	 * Queries notes for the chapter and offset range and builds one PageLayout per row from column
	 * 0 (id), 3 (line), 10 and 11 (offsets) and 14 (remark). The list stays empty when reader or
	 * the cursor is null.
	 */
	public static List getNotesByPosition(String chapterId, long startOffset, long endOffset, AkReaderView reader){
		synchronized (NoteCache.class) {
			noteList.clear();
			if(reader == null){
				return noteList;//返回空
			}
			Cursor cursor = reader.noteDb.getNoteByPositionFromDB(chapterId, startOffset, endOffset);
			if(cursor != null){
				while(cursor.moveToNext()){
					int noteID = cursor.getInt(0);
					int line = cursor.getInt(3);
					int nStartOffset = cursor.getInt(10);
					int nEndOffset = cursor.getInt(11);

					String remark = cursor.getString(14);
					PageLayout page = new PageLayout(nStartOffset, nEndOffset, line, noteID);
					//根据是否有备注进行标记，以方便绘制用
					if(remark == null || remark.length() == 0){
						// hasComment flags whether the note has a remark, for
						// drawing.
						page.hasComment = false;//没有备注内容
					}
					else{
						page.hasComment = true;
					}
					noteList.add(page);
				}
				cursor.close();
			}
			return noteList;
		}
	}

	/**
	 * Uses ReaderConfig.noteDir rather than its argument. It creates the directory and writes
	 * akbiji.txt with the default text only when that file is missing; an IOException is only
	 * logged.
	 */
	public static void ensureDefaultFile(String noteRootDir){
		synchronized (NoteCache.class) {
			try {
				File noteCache = new File(ReaderConfig.noteDir);
				if(!noteCache.exists()){
					noteCache.mkdirs();
				}
				File defaultFile = new File(ReaderConfig.noteDir + "/akbiji.txt");
				if(!defaultFile.exists()){
					defaultFile.createNewFile();
					FileWriter writer = new FileWriter(defaultFile);
					writer.write(ReaderConfig.defaultNoteText);
					writer.close();
				}
			}
			catch (IOException e) {
				AkLogger.logException(e);
			}
		}
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * @param dir 将要删除的文件目录
	 * @return boolean 目录存在且能列出其中文件时返回 true
	 */
	public static boolean deleteRecursively(File dir) {
		synchronized (NoteCache.class) {
			boolean bSuccess = false;
			// Null, missing or plain-file arguments give false; results of the individual deletes
			// are not checked.
			if (dir != null && dir.exists() && !dir.isFile()) {
				File[] children = dir.listFiles();
				if (children != null) {
					for (File child : children) {
						if (child.isFile()) { // 删除普通文件
							child.delete();
						} else if (child.isDirectory()) { // 递归删除目录中的子目录下
							deleteRecursively(child);
						}
					}
					// Children are removed first because File.delete does not remove a non-empty
					// directory.
					dir.delete(); // 删除当前目录 
					bSuccess = true;
				}
			}
			return bSuccess;
		}
	}

	/**
	 * 判断笔记的缓存是否有效,如果数据库中笔记的最后修改时间比缓存目录新，则重新导出
	 * @return 缓存目录中存在笔记文件时返回 true
	 */
	public static boolean isCacheValid(String noteCache, AkReaderView reader){
		synchronized (NoteCache.class) {
			boolean bValid = false;
			if(reader == null){
				return false;
			}
			// Column 0 of the first row is read as the newest note change time in "yyyy-MM-dd
			// HH:mm:ss" form; no row means there are no notes.
			Cursor cursor = reader.noteDb.getNoteLastModifyFromDB();
			if(cursor.moveToNext()){
				String lastModify = cursor.getString(0);
				SimpleDateFormat formet = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try{
					Date date = formet.parse(lastModify);
					File dir = new File(noteCache);
					if(dir.exists()){
						File needUpdate = new File(dir.getPath() + "/.needupdate");
						// Stale when the directory is older than the newest note or the flag file
						// exists; deleteRecursively also removes the flag, so the rebuild clears
						// it.
						if(dir.lastModified() < date.getTime() || needUpdate.exists()){//笔记有改动
							deleteRecursively(dir);
							exportNotes(noteCache, reader);
						}
					}
					else{
						//笔记目录缓存不存在，则立即产生一个
						exportNotes(noteCache, reader);
					}
					// Listed after any export, so this counts the rebuilt files.
					File[] files = dir.listFiles();
					if(files == null || files.length <= 2){//只有list.kf2和noteid.kf2时不认为有笔记
						ensureDefaultFile(noteCache);
						bValid = false;
					}
					else{
						bValid = true;
					}
				}
				catch(Exception e1){
					// Any parse or file error counts the existing cache as usable and skips the
					// export.
					bValid = true;
				}
			}
			else{//数据库记录为0，说明没有笔记
				ensureDefaultFile(noteCache);
				bValid = false;
			}
			cursor.close();
			return bValid;
		}
	}

	/**
	 * Each line is "id|start|end", for example "12|40|95" gives noteId 12, start 40 and end 95.
	 * Reading stops at the first line of three characters or fewer. A malformed line throws, and
	 * the exception is logged, which keeps the entries read so far.
	 */
	public static void loadNoteIndex(String noteCache){
		synchronized (NoteCache.class) {
			indexList.clear();
			File noteIdFile = new File(noteCache + "/noteid.kf2");
			if(noteIdFile.exists()){
				try{
					FileReader reader = new FileReader(noteIdFile);
					BufferedReader bufferedReader = new BufferedReader(reader);
					String line = null;
					while(null != (line = bufferedReader.readLine())){
						 if(line.length() <= 3)
				         {
				             break;
				         }
						String[] params = line.split("\\|");
						NoteIndex note = new NoteIndex();
						note.noteId = Integer.parseInt(params[0]);
						note.start = Long.parseLong(params[1]);
						note.end = Long.parseLong(params[2]);
						indexList.add(note);
					}
					bufferedReader.close();
					reader.close();
				}
				catch ( Exception ioe ) {
					AkLogger.logException(ioe);
	            }
			}
		}
	}
	/**
	 * 导出笔记,按章节生成文件
	 * @param noteRootDir
	 * @param reader 如果为NULL，则不导出
	 */
	public static void exportNotes(String noteRootDir, AkReaderView reader){
		synchronized (NoteCache.class) {
			// Running byte offset of all earlier chapter text, plus one per chapter header; the
			// index offsets below are built on it.
			long currentTime = -1;
			String chapterLast = null;//当前章节
			String paraLast = null;
			if(reader == null){
				return;
			}
			if(markerLength == 0){
				char markerChar = (char)1916;
				String markerString = new String(new char[]{markerChar});
				markerLength = markerString.getBytes().length;
			}

			noteList.clear();
			chapterContents.clear();//章节内容
			chapterNames.clear();//章节名字
			chapterIds.clear();
			// Rows without a chapter name or with a zero "length" column are left out of the
			// export.
			Cursor cursor = reader.noteDb.getAllNoteFromDB();
			StringBuilder seg = new StringBuilder();//段落内容，包含注释
			StringBuilder index = new StringBuilder();
			List listNote = new ArrayList();
			while(cursor.moveToNext()){
				NoteRecord noteRecord = new NoteRecord();
				noteRecord.chapterName = cursor.getString(5);//章节名
				noteRecord.paragraph = cursor.getString(1);//段落
				noteRecord.noteId = cursor.getInt(0);//id

				noteRecord.chapterId = cursor.getString(6);//章节id
				noteRecord.content = cursor.getString(2);//内容
				noteRecord.noteTime = cursor.getString(13);//笔记时间
				noteRecord.comment = cursor.getString(14);//笔记批注

				long endOffset = cursor.getLong(cursor.getColumnIndex("length"));

				if(noteRecord.chapterName != null && endOffset != 0){
					listNote.add(noteRecord);
				}
			}
			cursor.close();
			// The loop below starts a new chapter whenever the name differs from the previous
			// note's, so notes of one chapter must be adjacent after this reorder or that chapter
			// is split.
			reader.noteDb.changeOreder(listNote); //重新排序
			String note = null;			
			for(Iterator iter = listNote.iterator();iter.hasNext();){
				NoteRecord notes = (NoteRecord)iter.next();
				note = notes.chapterName;//章节名
				// On a chapter change the finished segment is stored and its default-charset byte
				// length is added to currentTime before the new header between marker characters
				// is written.
				if(chapterLast == null || !chapterLast.equals(note)){
					if(seg.length() > 0){//非第一段，则存储
						chapterContents.add(seg.toString());
						currentTime += seg.toString().getBytes().length;
						seg.delete(0, seg.length());
					}
					//标记为章节
					char markerChar = (char)0x77e;
					seg.append(markerChar).append(note).append('\u077f');
					currentTime += 1;
					seg.append('\n');
					seg.append('\n');
					chapterNames.add(note);
					chapterIds.add(notes.chapterId);
					chapterLast = note;
				}
				//判断当前段落与最后一个段落是否同一个段落
				note = notes.paragraph;//获取当前笔记段落
				// A note quoting the same paragraph as the previous one, even across a chapter
				// change, does not repeat the paragraph text.
				if(paraLast != null && paraLast.equals(note)){//同一个段落，则继续
					
				}
				else{
					seg.append('\u077c').append(note).append('\u077d');
					seg.append('\n');
					seg.append('\n');
				}
				//生成索引文件 //  {$noteId}|$startIndex|$endIndex|<末尾换行符>
				index.append(String.valueOf(notes.noteId) + '|' + (currentTime + seg.toString().getBytes().length - 2) + '|');
				//默认换行
				seg.append(notes.content);
				seg.append('\n');
				String comment = notes.comment;
				if(comment != null && comment.length() != 0){//标记注释内容
					// A non-empty remark is wrapped in its own marker characters; an empty one
					// adds nothing.
					seg.append(new StringBuilder().append("\u077a\u6ce8\uff1a").append(comment).append("\n").append('\u077b')
						.toString());
				}
				SimpleDateFormat formet = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat date2 = new SimpleDateFormat("MM-dd HH:mm");
				String target = null;
				String datetime = notes.noteTime;
				try {
					// The stored time is shortened to "MM-dd HH:mm", and the raw string is kept if
					// it does not parse.
					target = date2.format(formet.parse(datetime));
				}
				catch (ParseException e) {
					target = datetime;
					AkLogger.logException(e);
				}
				seg.append('\u0776').append('\u077a').append(target).append('\u077b');
				//索引结束位置 后续换行符
				index.append(String.valueOf(currentTime + seg.toString().getBytes().length) + "\n");
				seg.append('\n');
				seg.append('\n');
				paraLast = note;
			}
			// The last chapter has no following header to flush it, so it is stored here.
			if(seg.length() > 0){//最后一段落
				chapterContents.add(seg.toString());			
			}
			try{			
				//生成list.kf2
				StringBuilder listContent = new StringBuilder();
				listContent.append('\n');
				listContent.append("书摘");
				listContent.append('\n');
				listContent.append('\n');
				listContent.append('\n');
				File exportDir = new File(noteRootDir + "/");
				if(!exportDir.exists()){
					exportDir.mkdirs();
				}
				for(int i = 0; i < chapterContents.size(); i++){
					String content = (String)chapterContents.get(i);
					//根据章节id生成id
					String chapterId = extractBookId((String)chapterIds.get(i), i);
					File exportFile = new File(noteRootDir + "/" + chapterId + ".kf2");
					if(!exportFile.exists()){
						exportFile.createNewFile();
					}
					FileWriter writer = new FileWriter(exportFile);
					writer.write(content);
					writer.close();
					//list文件内容记录
					listContent.append(chapterId).append('|').append((String)chapterNames.get(i)).append('|')
					.append("true").append('|').append(exportFile.length());
					listContent.append('\n');
				}
				File listFile = new File(noteRootDir + "/list.kf2");
				FileWriter writer = new FileWriter(listFile);
				writer.write(listContent.toString());
				writer.close();

				//生成索引文件
				FileWriter idWriter = new FileWriter(new File(noteRootDir + "/noteid.kf2"));
				idWriter.write(index.toString());
				idWriter.close();
			}
			catch( IOException e ) {
				AkLogger.logException(e);
	        }

			// Reloads indexList from the index just written; it also runs after a write failure,
			// reading whatever file is there.
			loadNoteIndex(noteRootDir);
		}
	}

}
