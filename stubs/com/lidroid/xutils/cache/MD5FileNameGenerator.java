// Stand-in for xUtils 2 (com.lidroid.xutils) MD5FileNameGenerator: names cached image files by the MD5
// of their URL; here it is only handed to BitmapGlobalConfig.
package com.lidroid.xutils.cache;

public class MD5FileNameGenerator {
}
