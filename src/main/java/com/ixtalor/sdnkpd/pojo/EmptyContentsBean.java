package com.ixtalor.sdnkpd.pojo;

// 判断查询列表是否为空
public class EmptyContentsBean {
}
