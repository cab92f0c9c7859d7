#!/bin/bash
# 用 aapt 打包资源和清单: 按已提交的 R.java 固定每个资源的编号 (res-gen/values/public.xml),
# 只为 PullToRefresh 库生成 Java 的 R (com.handmark.pulltorefresh.library)
# 用法: bash build/aapt.sh <basedir> <targetdir>
set -eo pipefail
base=$1 target=$2
rjava=$base/src/main/java/com/example/testfragmentdemo/R.java
dirs=("$base/src/main/res" "$target/pulltorefresh/res")
gen=$target/res-gen
java=$target/generated-sources/aapt/com/handmark/pulltorefresh/library
# pom 把 PullToRefresh (apklib) 与 androidx.test monitor (aar) 复制到 target/zips, 两者都是 zip
[ -d "$target/pulltorefresh/src" ] || (mkdir -p "$target/pulltorefresh" && cd "$target/pulltorefresh" && jar xf "$target/zips/library.apklib")
[ -f "$target/aar/classes.jar" ] || (mkdir -p "$target/aar" && cd "$target/aar" && jar xf "$target/zips/monitor.aar" classes.jar)
mkdir -p "$gen/values" "$java"
for d in "${dirs[@]}"; do mkdir -p "$d"; done

# 资源目录里定义了的资源, 每行 "类型 名字" (文件: <类型>[-限定符]/<名字>.*, values: 各种条目)
defined() {
	find "${dirs[@]}" -mindepth 2 -type f ! -path '*/values*' |
		awk -F/ '{t = $(NF-1); sub(/-.*/, "", t); n = $NF; sub(/\..*/, "", n); print t, n}'
	find "${dirs[@]}" -path '*/values*' -name '*.xml' -exec cat {} + |
		grep -oE '<(string|color|dimen|style|attr|bool|integer|string-array|integer-array|array|plurals|fraction|enum|flag) name="[^"]+"|<item [^>]*' |
		sed -E 's/^<item (name="[^"]+") (type="[^"]+")/<item \2 \1/; s/^<item type="([^"]+)" name="([^"]+)".*/\1 \2/;
			s/^<(string-array|integer-array|array) name="([^"]+)"/array \2/; s/^<(enum|flag) name="([^"]+)"/id \2/;
			s/^<([a-z]+) name="([^"]+)"/\1 \2/' | grep -v '^<'
}

# R.java 里的编号 "类型 名字 编号"; 名字里的点在 R.java 里是下划线
awk '/static final class/ {t = $5} /static final int [A-Za-z_0-9]+ = 0x/ {sub(/;/, "", $7); print t, $5, $7}' "$rjava" |
	grep -v '^styleable ' > "$target/aapt-r.txt"
{
	echo '<resources>'
	awk '$1 == "id" {print "\t<item type=\"id\" name=\"" $2 "\"/>"}' "$target/aapt-r.txt"
	echo '</resources>'
} > "$gen/values/ids.xml"
defined | sort -u > "$target/aapt-defined.txt"
{
	echo '<resources>'
	awk 'NR == FNR {n = $2; gsub(/\./, "_", n); real[$1 " " n] = $2; next}
		$1 == "id" || ($1 " " $2) in real {
			n = ($1 " " $2) in real ? real[$1 " " $2] : $2
			print "\t<public type=\"" $1 "\" name=\"" n "\" id=\"" $3 "\"/>"
		}' "$target/aapt-defined.txt" "$target/aapt-r.txt"
	echo '</resources>'
} > "$gen/values/public.xml"

aapt package -f -M "$base/src/main/AndroidManifest.xml" -S "$gen" -S "${dirs[0]}" -S "${dirs[1]}" --auto-add-overlay \
	-I /usr/share/android-framework-res/framework-res.apk -F "$target/app-resources.apk" \
	--custom-package com.handmark.pulltorefresh.library -J "$java"
