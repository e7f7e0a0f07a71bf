package com.belvalin.model;

/**
 * 没有任何数据信息，仅作为占位用。
 */
public class Placeholder {}
