#!/bin/bash
# Unpacks the AAR dependencies that Maven resolved (it puts none on a class path), copies their
# classes into the build output and makes R for the app and every library package with Debian's aapt.
# Arguments: the local Maven repository, the framework-res.apk to link against.
set -e
repo="$1"; framework="$2"
aars=target/aars; gen=target/generated-sources/r
mkdir -p "$aars" "$gen" target/classes target/test-classes
main=" $(tr ':' ' ' < target/aars-main.txt) "
res_args=(); packages=()
for aar in $(tr ':' ' ' < target/aars-all.txt); do
  rel="${aar#$repo/}"; artifact_dir="$(dirname "$(dirname "$rel")")"
  name="$(dirname "$artifact_dir" | tr '/' '.').$(basename "$artifact_dir")"
  dir="$aars/$name"
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    out=target/test-classes
    case "$main" in *" $aar "*) out=target/classes;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$out" || [ $? = 11 ]; fi
    done
    touch "$dir/.unpacked"
  fi
  case "$main" in *" $aar "*) ;; *) continue;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  package="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$package" ] && packages+=("$package")
done
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" --extra-packages "$extra" -I "$framework" -F target/resources.ap_
