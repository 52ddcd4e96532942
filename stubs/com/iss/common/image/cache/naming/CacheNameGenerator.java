package com.iss.common.image.cache.naming;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Stand-in for the com.iss image cache's file naming (not served on Maven): hands on to
 * Universal-Image-Loader's MD5 naming, which the image loader's disk cache also uses.
 */
public class CacheNameGenerator extends Md5FileNameGenerator {
}
