package com.ixtalor.sdnkpd.pojo;

// 新浪微博关注
public class SinaGuanzhu {
}
