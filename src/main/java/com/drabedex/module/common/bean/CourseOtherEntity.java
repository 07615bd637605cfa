package com.drabedex.module.common.bean;

/**
 * 课程详情
 */
public class CourseOtherEntity extends SongEntity {
}
