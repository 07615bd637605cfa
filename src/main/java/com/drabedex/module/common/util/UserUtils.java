/*
 * Persists and reads the app's local data through LitePal's DataSupport: level answers with their
 * tips and questions, category groups, songs, medals, levels, saved questions, users and purchased
 * courses. Several writers replace data, deleting the rows that share a key and then saving, while
 * others update matching rows in place. Some of them copy the incoming id into a separate column
 * (checkpoint_id, leve_id, cat_id) that later queries filter on. Feature switches and the splash
 * lookup depend on the build channel read through AppUtils. Many of the later methods are aliases
 * that only delegate to the queries above.
 */
package com.drabedex.module.common.util;

import android.util.Log;

import com.drabedex.module.common.bean.CategoryAnswerEntity;
import com.drabedex.module.common.bean.CategoryEntity;
import com.drabedex.module.common.bean.CategoryGroupEntity;
import com.drabedex.module.common.bean.CategoryLeveEntity;
import com.drabedex.module.common.bean.CheckLeveEntity;
import com.drabedex.module.common.bean.ClassFinishedBean;
import com.drabedex.module.common.bean.CourseOtherEntity;
import com.drabedex.module.common.bean.DownSongEntity;
import com.drabedex.module.common.bean.LeveAnswerData;
import com.drabedex.module.common.bean.LevelEntity;
import com.drabedex.module.common.bean.MedalBean;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.QuestionLeveEntity;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.TipsAudioEntity;
import com.drabedex.module.common.bean.UserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserUtils {

	public static void saveLevelAnswer(LeveAnswerData answerData){
		List<QuestionLeveEntity> questionList= answerData.getQuestion_list();
		CheckLeveEntity checkpoint=answerData.getCheckpoint();

		// Nothing happens unless both a checkpoint and a non-empty question list are present, so a
		// partial answer never clears stored data.
		if(checkpoint!=null&&questionList!=null&&questionList.size()>0) {
			// Old rows for this checkpoint, and the category answer for its category, are removed
			// first, so saving the same checkpoint twice leaves one copy rather than duplicates.
			DataSupport.deleteAll(CheckLeveEntity.class, "checkpoint_id = ?", ""+checkpoint.getId());
			DataSupport.deleteAll(TipsAudioEntity.class, "checkpoint_id = ?", ""+checkpoint.getId());
			DataSupport.deleteAll(CategoryAnswerEntity.class, "cat_id = ?", ""+checkpoint.getCate_id());
			DataSupport.deleteAll(QuestionLeveEntity.class, "checkpoint_id = ?", ""+checkpoint.getId());

			// checkpoint_id must be set before the tips loop, which reads it back to tag each
			// audio row for loadLevelAnswer's lookup.
			checkpoint.setCheckpoint_id(checkpoint.getId());
			List<TipsAudioEntity> tips_audio=checkpoint.getTips_audio();
			if(tips_audio!=null&&tips_audio.size()>0){

				for( TipsAudioEntity audio: tips_audio ){
					audio.setCheckpoint_id(checkpoint.getCheckpoint_id());
				}
				DataSupport.saveAll(tips_audio);
			}

			CategoryAnswerEntity cate_info=checkpoint.getCate_info();
			if(cate_info!=null){
				cate_info.setCat_id(checkpoint.getCate_id());
				cate_info.save();
			}

			checkpoint.save();
			// The questions are saved as given. loadLevelAnswer finds them by their own
			// checkpoint_id column, which this method does not set.
			DataSupport.saveAll(questionList);
		}
	}
	public static LeveAnswerData loadLevelAnswer(int checkpoint_id){

		// Returns null when no checkpoint row exists; if several rows match, the first one
		// returned is used.
		List<CheckLeveEntity> list_checkpoint=DataSupport.where("checkpoint_id = ?",""+checkpoint_id).find(CheckLeveEntity.class);

		if(list_checkpoint!=null&&list_checkpoint.size()>0){
			LeveAnswerData answerData=new LeveAnswerData();
			CheckLeveEntity checkpoint=list_checkpoint.get(0);
			//提示音频
			List<TipsAudioEntity> list_audio=DataSupport.where("checkpoint_id = ?",""+checkpoint_id).find(TipsAudioEntity.class);
			if(list_audio!=null&&list_audio.size()>0){
				checkpoint.setTips_audio(list_audio);
			}

			// The category answer is looked up by the checkpoint's cate_id, the same key
			// saveLevelAnswer stored it under.
			List<CategoryAnswerEntity> list_cate_info=DataSupport.where("cat_id = ?",""+checkpoint.getCate_id()).find(CategoryAnswerEntity.class);
			if(list_cate_info!=null&&list_cate_info.size()>0){
				checkpoint.setCate_info(list_cate_info.get(0));
			}
			List<QuestionLeveEntity> list_question= DataSupport.where("checkpoint_id = ?",""+checkpoint_id).find(QuestionLeveEntity.class);
			if(list_question!=null&&list_question.size()>0){
				// The questions are shuffled on every load, so their order differs between
				// attempts; an empty result is still set as the list.
				Collections.shuffle(list_question);
			}
			answerData.setCheckpoint(checkpoint);
			answerData.setQuestion_list(list_question);
			return answerData;
		}
		return null;
	}
	public static void saveCategoryLeves(int cate_id,List<CategoryLeveEntity> leves){
		// Every level of this category is deleted first, including levels absent from the new
		// list. Only leve_id is filled in here, so the new entries must already carry cate_id for
		// getCategoryLeves to find them.
		DataSupport.deleteAll(CategoryLeveEntity.class, "cate_id = ?",""+cate_id);
		for(CategoryLeveEntity entity:leves){
			entity.setLeve_id(entity.getId());
		}
		DataSupport.saveAll(leves);
	}
	public static List<CategoryLeveEntity> getCategoryLeves(int cate_id){
		return DataSupport.where("cate_id = ?",""+cate_id).find(CategoryLeveEntity.class);
	}

	public static void saveCategoryGroups(List<CategoryGroupEntity> groups){
		// Both tables are wiped, so the incoming list becomes the complete set of groups and
		// categories.
		DataSupport.deleteAll(CategoryGroupEntity.class);
		DataSupport.deleteAll(CategoryEntity.class);

		for(int i=0;i<groups.size();i++) {
			CategoryGroupEntity entity=groups.get(i);
			// Group ids are list positions starting at 1, not server ids: the first group gets 1
			// and its subcategories get group_id 1, and reordering the list renumbers the groups.
			entity.setGroup_id(i+1);
			List<CategoryEntity> subs=entity.getSubclass();
			if(subs!=null&&subs.size()>0){
				for(CategoryEntity categoryEntity:subs){
					categoryEntity.setCat_id(categoryEntity.getId());
					categoryEntity.setGroup_id(i+1);
				}
			}
		}
		DataSupport.saveAll(groups);
		//保存分类列表
		for (CategoryGroupEntity sub : groups) {
			// Subcategories are saved separately after the groups, and getCategoryGroups
			// reattaches them by group_id.
			DataSupport.saveAll(sub.getSubclass());
		}
	}
	public static List<CategoryGroupEntity> getCategoryGroups(){
		List<CategoryGroupEntity> groups=DataSupport.findAll(CategoryGroupEntity.class);
		if(groups!=null&&groups.size()>0){
			for (CategoryGroupEntity group : groups) {
				// Issues one query per group to rebuild each subclass list by its group_id.
				List<CategoryEntity> subs=DataSupport.where("group_id = ?",""+group.getGroup_id()).find(CategoryEntity.class);
				group.setSubclass(subs);
			}
		}
		return groups;
	}
	public static List<SongEntity> getSongsByCat(int cat_id){
		return DataSupport.where("catid = ?",""+cat_id).find(SongEntity.class);
	}
	public static SongEntity getDefaultSong(){
		// Returns the first row of that fixed category, or null.
		List<SongEntity> list=DataSupport.where("catid = 3031").find(SongEntity.class);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据渠道返回开屏配置，没有则返回null
	 */
	public static SongEntity getSplashSong(int conid){
		try {
			// Returns null for the channels that isNotQbChannel excludes.
			if(!isNotQbChannel()){
				return null;
			}

			List<SongEntity> list=DataSupport.where("catid = 3569").find(SongEntity.class);
			if(list!=null&&list.size()>0){
				for(SongEntity model:list){
					// Rows for other conids are skipped, and the first row that passes every check
					// is returned.
					if(model.getConid()!=conid){
						continue;
					}
					// intro, pic_s and pic_sh are comma lists read in parallel: intro holds
					// channel codes, and the other lists hold the value at the same position. A
					// row is considered only if each of these three lists has at least two
					// entries.
					String intros=model.getIntro();
					String streets=model.getPic_s();
					String streetsh=model.getPic_sh();
					String streetb=model.getPic_b();
					String streetbh=model.getPic_bh();
					String playurl=model.getPlayurl();
					String playurl_h=model.getPlayurl_h();
					if(StringUtils.isEmpty(intros)||StringUtils.isEmpty(streets)||StringUtils.isEmpty(streetsh)){
						continue;
					}
					String[] intros_a=intros.split(",");
					String[] streets_a=streets.split(",");
					String[] streetsh_a=streetsh.split(",");
					String[] streetb_a=streetb.split(",");
					String[] streetbh_a=streetbh.split(",");

					if(intros_a.length<2||streets_a.length<2||streetsh_a.length<2){
						continue;
					}

					String code=AppUtils.getChannel(AppUtils.getAppContext());
					Log.e("====splash====", "====channel==="+playurl);

					int index_pic=0;
					// The last position whose code equals the channel wins, and position 0 is used
					// when none matches. For example, intro "a,b,c" with pic_s "10,20,30" and
					// channel "b" gives index 1 and pic_s "20".
					for(int i=0;i<intros_a.length;i++){
						if(code.equals(intros_a[i])){
							index_pic=i;
						}
					}
					if(index_pic>=streetsh_a.length){
						continue;
					}

					// pic_s and pic_sh must be integers, and pic_s, pic_b and pic_bh are not
					// length-checked. Any parse, index or null failure jumps to the catch and ends
					// the whole search with null rather than trying the next row.
					int pic_s=Integer.parseInt(streets_a[index_pic]);
					int pic_sh=Integer.parseInt(streetsh_a[index_pic]);
					String pic_b=streetb_a[index_pic];
					String pic_bh=streetbh_a[index_pic];
					// The result is a fresh, unsaved entity that holds only the picked pictures,
					// the play URLs and the vip type.
					SongEntity msong=new SongEntity();
					msong.setPic_s(pic_s+"");
					msong.setPic_sh(pic_sh+"");
					msong.setPic_b(pic_b);
					msong.setPic_bh(pic_bh);
					msong.setPlayurl(playurl);
					msong.setPlayurl_h(playurl_h);
					msong.setVip_type(model.getVip_type());
					return msong;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public static SongEntity getFirstGroupSong(int cate_id,int index){
		String cat_id="3121";
		// cate_id 2 and 3 pick their own catid, while 1 and any other value use the default one.
		// The intro column is matched against index as text.
		if(cate_id==2){
			cat_id="3122";
		}else if(cate_id==3){
			cat_id="3123";
		}
		List<SongEntity> list=DataSupport.where("catid = ? and intro = ?",cat_id,index+"").find(SongEntity.class);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}
	public static SongEntity getSecondGroupSong(int cate_id,int index){
		String cat_id="3118";
		if(cate_id==2){
			cat_id="3119";
		}else if(cate_id==3){
			cat_id="3120";
		}
		List<SongEntity> list=DataSupport.where("catid = ? and intro = ?",cat_id,index+"").find(SongEntity.class);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}
	public static void saveMedals(List<MedalBean> medels){
		List<MedalBean> list_s = new ArrayList<>();
		// Each medal replaces any stored row with the same id by a delete followed by a save; a
		// null or empty list does nothing.
		if(medels!=null&&medels.size()>0) {
			for (int i = 0; i < medels.size(); i++) {
				MedalBean curMedal = medels.get(i);
				list_s.add(curMedal);
				List<MedalBean> medals = DataSupport.where("id = ?", "" + curMedal.getId()).find(MedalBean.class);
				if (medals != null && medals.size() > 0) {
					DataSupport.deleteAll(MedalBean.class, "id = ?", "" + curMedal.getId());
				}
				curMedal.save();
			}

		}
	}
	public static void saveMedal(MedalBean model){
		// Inserts when no row has this id; otherwise updateAll copies the model's values onto
		// every row with that id.
		if(!isMedalExist(model)){
			model.save();
		}else{
			model.updateAll("id = ?",""+model.getId());
		}
	}
	public static boolean isMedalExist(MedalBean model){
		List<MedalBean> list=DataSupport.where("id = ?",""+model.getId()).find(MedalBean.class);
		if(list!=null&&list.size()>0)return true;
		return false;
	}
	public static List<MedalBean> getMedals(){
		return DataSupport.order("id asc").find(MedalBean.class);
	}
	public static void saveLevel(LevelEntity model){
		// Follows the same insert-or-update pattern as saveMedal, keyed by url.
		if(!isLevelExist(model)){
			model.save();
		}else{
			model.updateAll("url = ?",model.getUrl());
		}
	}
	public static boolean isLevelExist(LevelEntity model){
		List<LevelEntity> list=DataSupport.where("url = ?",model.getUrl()).find(LevelEntity.class);
		if(list!=null&&list.size()>0)return true;
		return false;
	}
	public static void replaceLevels(List<LevelEntity> models){
		// A null or empty list leaves the table untouched, so an empty input cannot wipe the
		// stored levels.
		if(models!=null&&models.size()>0){
			DataSupport.deleteAll(LevelEntity.class);
			DataSupport.saveAll(models);
		}
	}
	public static void saveQuestion(QuestionsBean model){
		// The timestamp is always reset to now, so getAllQuestions lists this question first.
		model.setTimestamp(TimeUtils.currentTimeMillis());

		// A question is identified by the pair of qs_content_pic and qs_qid, and any existing row
		// with both values is deleted before the insert.
		List<QuestionsBean> list_s=DataSupport.where("qs_content_pic = ? and qs_qid = ?",""+model.getQs_content_pic(),""+model.getQs_qid()).find(QuestionsBean.class);

		Log.e("levelCount---666--","====000=="+model.getQs_content_pic()+"====id=="+model.getQs_qid());
		if(list_s!=null&&list_s.size()>0) {
			Log.e("levelCount---666--","====111=="+model.getQs_content_pic()+"====id=="+model.getQs_qid());
			DataSupport.deleteAll(QuestionsBean.class, "qs_content_pic = ? and qs_qid = ?", "" + model.getQs_content_pic(),""+model.getQs_qid());
		}

		Log.e("levelCount---666--","====222=="+model.getQs_content_pic()+"====id=="+model.getQs_qid());
		// The old row is gone, so a model read back from the table is inserted anew, not updated.
		model.clearSavedState();
		model.save();
	}
	public static List<ClassFinishedBean> getClassFinishedList(){
		// Finished classes are the rows whose condition column is 0.
		return DataSupport.where("condition = ?","0").find(ClassFinishedBean.class);
	}
	public static void saveClassFinished(ClassFinishedBean model){
		// Existence here means any row with condition 0, whatever the model's own values are, so
		// an update overwrites every such row with this model.
		if(!isClassFinishedExist(model)){
			model.save();
		}else{
			model.updateAll("condition = ?","0");
		}
	}
	public static boolean isClassFinishedExist(ClassFinishedBean model){
		List<ClassFinishedBean> list=DataSupport.where("condition = ?","0").find(ClassFinishedBean.class);
		if(list!=null&&list.size()>0)return true;
		return false;
	}
	public static void saveQuestions(List<QuestionsBean> models){
		List<QuestionsBean> list_s = new ArrayList<>();
		if(models!=null&&models.size()>0) {
			for(int i=0;i<models.size();i++){
				QuestionsBean model=models.get(i);
				list_s.add(model);
				Log.e("getQs_pic","----getTimestamp---"+model.getTimestamp());

				// Only qs_content_pic is used as the key here, not qs_qid as in saveQuestion, and
				// the timestamps are kept as given. Duplicates within the list all survive,
				// because every delete runs before the single saveAll.
				DataSupport.deleteAll(QuestionsBean.class, "qs_content_pic = ?", "" + model.getQs_content_pic());
				// clearSavedState makes saveAll insert models that were read earlier from the
				// table, instead of trying to update their deleted rows.
				model.clearSavedState();
			}
			DataSupport.saveAll(models);
		}
	}
	public static List<LevelEntity> getSubject1Levels(){
		return DataSupport.where("subject = ?","1").order("number asc").find(LevelEntity.class);
	}
	public static List<LevelEntity> getSubject2Levels(){
		return DataSupport.where("subject = ?","2").order("number asc").find(LevelEntity.class);
	}
	public static List<LevelEntity> getSubject3Levels(){
		return DataSupport.where("subject = ?","3").order("number asc").find(LevelEntity.class);
	}
	public static List<LevelEntity> getFinishedLevels(){
		return DataSupport.where("finished = ?","1").order("create_time desc").find(LevelEntity.class);
	}
	public static List<LevelEntity> getLevelsLastDay(){
		// create_time is in seconds: the bound value is the current time divided by 1000, and the
		// SQL subtracts 86,400 from it. At 1,000,000 s, rows with create_time from 913,600 onwards
		// match.
		return DataSupport.where("create_time >= ? - 60 * 60 * 24  and finished = ?",""+System.currentTimeMillis()/1000,"1").order("create_time desc").find(LevelEntity.class);
	}
	public static List<LevelEntity> getLevelsLastWeek(){
		// Works like the last-day query, with a window of 604,800 s (seven days).
		return DataSupport.where("create_time >= ? - 60 * 60 * 24 * 7  and finished = ?",""+System.currentTimeMillis()/1000,"1").order("create_time desc").find(LevelEntity.class);
	}
	public static List<QuestionsBean> getAllQuestions(){
		return DataSupport.order("timestamp desc").find(QuestionsBean.class);
	}
	public static List<QuestionsBean> getIncorrectQuestions(){
		// This query filters on the correct flag, while getWrongQuestions uses the wrong_number
		// count, so the two lists can differ.
		return DataSupport.where("correct = ?","0").order("timestamp desc").find(QuestionsBean.class);
	}
	public static List<QuestionsBean> getWrongQuestions(){
		return DataSupport.where("wrong_number > ?","0").order("timestamp desc").find(QuestionsBean.class);
	}
	public static List<QuestionsBean> getCategory1WrongQuestions(){
		return DataSupport.where("category_id = ? and wrong_number > ?", "1","0").order("timestamp desc").find(QuestionsBean.class);
	}
	public static List<QuestionsBean> getCategory2WrongQuestions(){
		return DataSupport.where("category_id = ? and wrong_number > ?", "2","0").order("timestamp desc").find(QuestionsBean.class);
	}
	public static List<QuestionsBean> getCategory3WrongQuestions(){
		return DataSupport.where("category_id = ? and wrong_number > ?", "3","0").order("timestamp desc").find(QuestionsBean.class);
	}

	public static boolean hasUser(){
		return DataSupport.isExist(UserEntity.class);
	}
	public static void clearUserData(){
		// Orders are cleared together with the user, so logout leaves neither behind.
		DataSupport.deleteAll(OrderEntity.class);
		DataSupport.deleteAll(UserEntity.class);
	}
	/**
	 * The newest stored user (a login saves the received user again); null when none exists.
	 */
	public static UserEntity getUser(){
		List<UserEntity> users=DataSupport.order("id desc").find(UserEntity.class);
		if(users!=null&&users.size()>0){
			return users.get(0);
		}
		return null;
	}
	public static boolean isMedalNameExist(MedalBean model){
		String name=model.getName();
		model.getId();
		model.getCreate_time();
		// A null name counts as not existing; otherwise any stored medal with the same name
		// matches, whatever its id.
		if(name==null)return false;
		List<MedalBean> mads;
		mads = DataSupport.where("name = ?", name).find(MedalBean.class);

		if (mads != null && mads.size() > 0) return true;
		return false;
	}


	/**
	 * 把SongEntity转换为DownSongEntity
	 */
	public static DownSongEntity toDownSong( SongEntity model){
		String md5=model.getMd5();
		int songType=model.getSongType();
		int status=model.getStatus();
		int conid=model.getConid();
		int catid=model.getCatid();
		int catcount=model.getCatCount();
		int progress=model.getProgress();
		String catName=model.getCatName();
		int parentid=model.getParentid();
		String title=model.getTitle();
		String intro=model.getIntro();
		String pic_s=model.getPic_s();
		String pic_sh=model.getPic_sh();
		String pic_b=model.getPic_b();
		String pic_bh=model.getPic_bh();
		String playurl=model.getPlayurl();
		String playurl_h=model.getPlayurl_h();
		int star=model.getStar();
		int hits=model.getHits();
		int playHits=model.getPlayHits();
		String sid=model.getSid();
		String vip_type=model.getVip_type();
		int category=model.getCategory();
		long createDate=model.getCreateDate();
		// Copies the fields one by one into a new, unsaved entity; the id is not carried over.
		DownSongEntity entity=new DownSongEntity();
		entity.setStatus(status);
		entity.setSongType(songType);
		entity.setTitle(title);
		entity.setProgress(progress);
		entity.setPlayurl(playurl);
		entity.setPlayurl_h(playurl_h);
		entity.setStar(star);
		entity.setSid(sid);
		entity.setVip_type(vip_type);
		entity.setCatid(catid);
		entity.setCatCount(catcount);
		entity.setCatName(catName);
		entity.setParentid(parentid);
		entity.setCategory(category);
		entity.setConid(conid);
		entity.setHits(hits);
		entity.setIntro(intro);
		entity.setMd5(md5);
		entity.setPic_b(pic_b);
		entity.setPic_bh(pic_bh);
		entity.setPic_s(pic_s);
		entity.setPic_sh(pic_sh);
		entity.setPlayHits(playHits);
		entity.setCreateDate(createDate);
		return entity;
	}
	public static void saveCourseOther(int songType,SongEntity model){
		String md5=model.getMd5();
		int status=model.getStatus();
		int conid=model.getConid();
		int catid=model.getCatid();
		int catcount=model.getCatCount();
		int progress=model.getProgress();
		String catName=model.getCatName();
		int parentid=model.getParentid();
		String title=model.getTitle();
		String intro=model.getIntro();
		String pic_s=model.getPic_s();
		String pic_sh=model.getPic_sh();
		String pic_b=model.getPic_b();
		String pic_bh=model.getPic_bh();
		String playurl=model.getPlayurl();
		String playurl_h=model.getPlayurl_h();
		int star=model.getStar();
		int hits=model.getHits();
		int playHits=model.getPlayHits();
		String sid=model.getSid();
		String vip_type=model.getVip_type();
		int category=model.getCategory();
		long createDate=model.getCreateDate();
		CourseOtherEntity entity=new CourseOtherEntity();
		entity.setStatus(status);
		// songType comes from the parameter rather than the model, and createDate is stamped with
		// now rather than copied.
		entity.setSongType(songType);
		entity.setTitle(title);
		entity.setProgress(progress);
		entity.setPlayurl(playurl);
		entity.setPlayurl_h(playurl_h);
		entity.setStar(star);
		entity.setSid(sid);
		entity.setVip_type(vip_type);
		entity.setCatid(catid);
		entity.setCatCount(catcount);
		entity.setCatName(catName);
		entity.setParentid(parentid);
		entity.setCategory(category);
		entity.setConid(conid);
		entity.setHits(hits);
		entity.setIntro(intro);
		entity.setMd5(md5);
		entity.setPic_b(pic_b);
		entity.setPic_bh(pic_bh);
		entity.setPic_s(pic_s);
		entity.setPic_sh(pic_sh);
		entity.setPlayHits(playHits);
		entity.setCreateDate(TimeUtils.currentTimeMillis());

		// Keyed by conid and songType: the first save inserts and logs the result, and later saves
		// overwrite the matching rows, which are what isPurchased reads.
		if(!isCourseOtherExist(songType,entity.getConid())){
			boolean flag=entity.save();
			FileLogger.logMessage((Object) ("=====flag===="+flag));
		}else{
			entity.updateAll("conid = ? and songType =?",""+entity.getConid(),""+songType);
		}
	}
	public static boolean isCourseOtherExist(int songType,int conid){
		List<CourseOtherEntity> list=DataSupport.where("conid = ? and songType =?",""+conid,""+songType).find(CourseOtherEntity.class);
		if(list!=null&&list.size()>0)return true;
		return false;
	}

	/**
	 * 当前渠道不是qb_100、qb_102、qb_104、qb_105、qb_106时返回true
	 */
	public static boolean isNotQbChannel(){
		String code=AppUtils.getChannel(AppUtils.getAppContext());
		// Each comparison starts from the literal, so a null channel counts as not qb and returns
		// true.
		return !"qb_100".equals(code)&&!"qb_102".equals(code)&&!"qb_104".equals(code)&&!"qb_105".equals(code)&&!"qb_106".equals(code);
	}

	// The screens call the queries above under these names.
	public static UserEntity getCurrentUser(){
		return getUser();
	}
	public static UserEntity getUserEntity(){
		return getUser();
	}
	public static List<UserEntity> getAllUsers(){
		return DataSupport.findAll(UserEntity.class);
	}
	public static boolean isLoggedIn(){
		// Logged in means only that some user row exists.
		return hasUser();
	}
	public static void logout(){
		clearUserData();
	}
	/**
	 * A VIP user is a stored user whose vip level is above 0.
	 */
	public static boolean isVip(){
		UserEntity user=getUser();
		return user!=null&&StringUtils.toInt(user.getVip())>0;
	}
	/**
	 * A course counts as bought once saveCourseOther has stored it for that song type and conid.
	 */
	public static boolean isPurchased(int songType,int conid){
		return isCourseOtherExist(songType,conid);
	}
	/**
	 * Share, doing and record are all switched off for the same qb channels.
	 */
	public static boolean isShareEnabled(){
		return isNotQbChannel();
	}
	public static boolean isDoingEnabled(){
		return isNotQbChannel();
	}
	public static boolean isRecordEnabled(){
		return isNotQbChannel();
	}
	public static List<MedalBean> getMedalBeans(){
		return getMedals();
	}
	public static List<MedalBean> getMedalList(){
		return getMedals();
	}
	public static List<MedalBean> getCachedMedals(){
		return getMedals();
	}
	public static void saveMedalBeans(List<MedalBean> medals){
		saveMedals(medals);
	}
	public static void saveMedalList(List<MedalBean> medals){
		saveMedals(medals);
	}
	public static void updateMedal(MedalBean model){
		saveMedal(model);
	}
	public static List<ClassFinishedBean> getClassFinished(){
		return getClassFinishedList();
	}
	public static List<LevelEntity> getYuwenLevels(){
		return getSubject1Levels();
	}
	public static List<LevelEntity> getShuxueLevels(){
		return getSubject2Levels();
	}
	public static List<LevelEntity> getYingyuLevels(){
		return getSubject3Levels();
	}
	public static List<LevelEntity> getLevels(){
		return getFinishedLevels();
	}
	public static List<LevelEntity> getLevelRecords(){
		return getFinishedLevels();
	}
	public static List<LevelEntity> getOneDayLevels(){
		return getLevelsLastDay();
	}
	public static List<LevelEntity> getOneWeekLevels(){
		return getLevelsLastWeek();
	}
	public static List<QuestionsBean> getSavedQuestions(){
		return getAllQuestions();
	}
	public static List<QuestionsBean> getWrongList(){
		return getWrongQuestions();
	}
	public static void saveWrongQuestion(QuestionsBean model){
		saveQuestion(model);
	}
	public static void saveWrongQuestions(List<QuestionsBean> models){
		saveQuestions(models);
	}
	/**
	 * Wrong questions per subject: 1 Chinese, 2 maths, 3 English (the report's three tabs).
	 */
	public static List<QuestionsBean> getChineseWrongQuestions(){
		return getCategory1WrongQuestions();
	}
	public static List<QuestionsBean> getMathWrongQuestions(){
		return getCategory2WrongQuestions();
	}
	public static List<QuestionsBean> getEnglishWrongQuestions(){
		return getCategory3WrongQuestions();
	}
	public static List<QuestionsBean> getHourWrongs(){
		// These three filter by category only, using 1, 2 and 3 as the subject methods above do,
		// with no time window.
		return getCategory1WrongQuestions();
	}
	public static List<QuestionsBean> getWeekWrongs(){
		return getCategory2WrongQuestions();
	}
	public static List<QuestionsBean> getRecommendWrongs(){
		return getCategory3WrongQuestions();
	}
	public static List<SongEntity> getSongs(int cat_id){
		return getSongsByCat(cat_id);
	}
	/**
	 * The songs of a category (the user reviews are category 3272).
	 */
	public static List<SongEntity> getSongsByConid(int cat_id){
		return getSongsByCat(cat_id);
	}
	public static List<SongEntity> getCachedSongs(int cat_id){
		return getSongsByCat(cat_id);
	}
	/**
	 * The songs cached under a category name (HomeRepository stores each list with its catName).
	 */
	public static List<SongEntity> getCache(String catName){
		// Uses an exact match on catName; no category id is involved.
		return DataSupport.where("catName = ?",catName).find(SongEntity.class);
	}
	public static List<SongEntity> getSongList(String catName){
		return getCache(catName);
	}
	public static SongEntity getSongByConid(int conid){
		// Returns the first match when several rows share the conid.
		List<SongEntity> list=DataSupport.where("conid = ?",""+conid).find(SongEntity.class);
		return list.size()>0?list.get(0):null;
	}
	/**
	 * The stored song of a lesson: its subject (category) and conid.
	 */
	public static SongEntity getSong(int category,int conid){
		// Both category and conid must match, and the result is null when no row does.
		List<SongEntity> list=DataSupport.where("category = ? and conid = ?",""+category,""+conid).find(SongEntity.class);
		return list.size()>0?list.get(0):null;
	}
}
